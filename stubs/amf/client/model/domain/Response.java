// Stand-in for the spec reader's response: a status code ("200", "default") and its payloads.
package amf.client.model.domain;

import amf.client.model.StrField;

import java.util.ArrayList;
import java.util.List;

public class Response implements DomainElement {

  private final String statusCode;
  private final List<Payload> payloads = new ArrayList<>();

  public Response(String statusCode) {
    this.statusCode = statusCode;
  }

  public StrField statusCode() {
    return new StrField(statusCode);
  }

  public List<Payload> payloads() {
    return payloads;
  }
}
