// Stand-in for the host runtime's HTTP request: uri without query, method, query parameters,
// headers and an optional body.
package org.mule.runtime.http.api.domain.message.request;

import org.mule.runtime.api.util.MultiMap;
import org.mule.runtime.http.api.domain.entity.HttpEntity;

public final class HttpRequest {

  private final String uri;
  private final String method;
  private final MultiMap<String, String> queryParams;
  private final MultiMap<String, String> headers;
  private final HttpEntity entity;

  public HttpRequest(String uri, String method, MultiMap<String, String> queryParams, MultiMap<String, String> headers,
                     HttpEntity entity) {
    this.uri = uri;
    this.method = method;
    this.queryParams = queryParams;
    this.headers = headers;
    this.entity = entity;
  }

  public String getUri() {
    return uri;
  }

  public String getMethod() {
    return method;
  }

  public MultiMap<String, String> getQueryParams() {
    return queryParams;
  }

  public MultiMap<String, String> getHeaders() {
    return headers;
  }

  /** Null when the request has no body. */
  public HttpEntity getEntity() {
    return entity;
  }
}
