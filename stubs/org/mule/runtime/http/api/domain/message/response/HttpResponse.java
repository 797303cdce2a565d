// Stand-in for the host runtime's HTTP response; header names are kept lower-case.
package org.mule.runtime.http.api.domain.message.response;

import org.mule.runtime.api.util.MultiMap;
import org.mule.runtime.http.api.domain.entity.HttpEntity;

public final class HttpResponse {

  private final int statusCode;
  private final String reasonPhrase;
  private final MultiMap<String, String> headers;
  private final HttpEntity entity;

  public HttpResponse(int statusCode, String reasonPhrase, MultiMap<String, String> headers, HttpEntity entity) {
    this.statusCode = statusCode;
    this.reasonPhrase = reasonPhrase;
    this.headers = headers;
    this.entity = entity;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public String getReasonPhrase() {
    return reasonPhrase;
  }

  public MultiMap<String, String> getHeaders() {
    return headers;
  }

  /**
   * Both lookups lower-case the name, so keys must be lower-case, while Mule's response ignores
   * header-name case.
   */
  public boolean containsHeader(String name) {
    return headers.containsKey(name.toLowerCase());
  }

  public String getHeaderValue(String name) {
    return headers.get(name.toLowerCase());
  }

  public HttpEntity getEntity() {
    return entity;
  }
}
