// Stand-in for the spec reader's operation: one method of an endpoint.
package amf.client.model.domain;

import amf.client.model.StrField;

import java.util.ArrayList;
import java.util.List;

public class Operation implements DomainElement {

  private final String method;
  private final String name;
  private final String description;
  private final Request request = new Request();
  private final List<Response> responses = new ArrayList<>();
  private final List<StrField> accepts = new ArrayList<>();
  private final List<StrField> contentType = new ArrayList<>();
  private final List<SecurityRequirement> security = new ArrayList<>();

  public Operation(String method, String name, String description) {
    this.method = method;
    this.name = name;
    this.description = description;
  }

  public StrField method() {
    return new StrField(method);
  }

  public StrField name() {
    return new StrField(name);
  }

  public StrField description() {
    return new StrField(description);
  }

  public Request request() {
    return request;
  }

  public List<Response> responses() {
    return responses;
  }

  /** Media types the operation takes when a request payload names none. */
  public List<StrField> accepts() {
    return accepts;
  }

  /** Media types the operation returns when a response payload names none. */
  public List<StrField> contentType() {
    return contentType;
  }

  public List<SecurityRequirement> security() {
    return security;
  }
}
