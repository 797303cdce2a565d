/*
 * Holds a response's status code, reason phrase and headers, all set once in the constructor. The
 * headers map is stored as given, not copied, so changes made through the caller's reference show
 * through getHeaders.
 */
package org.mule.connectors.restconnect.commons.api.operation;

import org.mule.runtime.api.util.MultiMap;

/**
 * Status, reason phrase and headers of a response.
 */
public class HttpResponseAttributes {

  private final int statusCode;
  private final String reasonPhrase;
  private final MultiMap<String, String> headers;

  public HttpResponseAttributes(int statusCode, String reasonPhrase, MultiMap<String, String> headers) {
    this.statusCode = statusCode;
    this.reasonPhrase = reasonPhrase;
    this.headers = headers;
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
}
