// Stand-in for the spec reader's security scheme. Types: "Basic Authentication", "Digest
// Authentication", "Pass Through", "OAuth 1.0", "OAuth 2.0", "Api Key", "x-..." (custom), or an
// OAS type the readers do not map ("http", "openIdConnect").
package amf.client.model.domain;

import amf.client.model.StrField;

import java.util.ArrayList;
import java.util.List;

public class SecurityScheme implements DomainElement {

  private final String name;
  private final String type;
  private final Settings settings;
  private final List<Parameter> headers = new ArrayList<>();
  private final List<Parameter> queryParameters = new ArrayList<>();

  public SecurityScheme(String name, String type, Settings settings) {
    this.name = name;
    this.type = type;
    this.settings = settings;
  }

  public StrField name() {
    return new StrField(name);
  }

  public StrField type() {
    return new StrField(type);
  }

  public Settings settings() {
    return settings;
  }

  public List<Parameter> headers() {
    return headers;
  }

  public List<Parameter> queryParameters() {
    return queryParameters;
  }
}
