// Stand-in for the spec reader's request of an operation.
package amf.client.model.domain;

import java.util.ArrayList;
import java.util.List;

public class Request implements DomainElement {

  private final List<Payload> payloads = new ArrayList<>();
  private final List<Parameter> uriParameters = new ArrayList<>();
  private final List<Parameter> queryParameters = new ArrayList<>();
  private final List<Parameter> headers = new ArrayList<>();

  /**
   * Live lists filled by adding; AMF's getters return converted lists instead.
   */
  public List<Payload> payloads() {
    return payloads;
  }

  public List<Parameter> uriParameters() {
    return uriParameters;
  }

  public List<Parameter> queryParameters() {
    return queryParameters;
  }

  public List<Parameter> headers() {
    return headers;
  }
}
