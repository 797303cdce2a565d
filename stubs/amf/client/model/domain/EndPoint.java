// Stand-in for the spec reader's endpoint: a full path with its URI parameters and operations.
package amf.client.model.domain;

import amf.client.model.StrField;

import java.util.ArrayList;
import java.util.List;

public class EndPoint implements DomainElement {

  private final String path;
  private final String description;
  private final List<Parameter> parameters = new ArrayList<>();
  private final List<Operation> operations = new ArrayList<>();
  private final List<SecurityRequirement> security = new ArrayList<>();

  public EndPoint(String path, String description) {
    this.path = path;
    this.description = description;
  }

  public StrField path() {
    return new StrField(path);
  }

  public StrField description() {
    return new StrField(description);
  }

  /**
   * Live list that the readers fill by adding to it; AMF's getters return a converted list that
   * adding does not change.
   */
  public List<Parameter> parameters() {
    return parameters;
  }

  public List<Operation> operations() {
    return operations;
  }

  public List<SecurityRequirement> security() {
    return security;
  }
}
