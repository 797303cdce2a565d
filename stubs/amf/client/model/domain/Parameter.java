// Stand-in for the spec reader's parameter (URI, query, header or security scheme parameter).
package amf.client.model.domain;

import amf.client.model.BoolField;
import amf.client.model.StrField;

public class Parameter implements DomainElement {

  private final String name;
  private final String description;
  private final boolean required;
  private final Shape schema;

  public Parameter(String name, String description, boolean required, Shape schema) {
    this.name = name;
    this.description = description;
    this.required = required;
    this.schema = schema;
  }

  public StrField parameterName() {
    return new StrField(name);
  }

  public StrField description() {
    return new StrField(description);
  }

  public BoolField required() {
    return new BoolField(required);
  }

  public Shape schema() {
    return schema;
  }
}
