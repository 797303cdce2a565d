// Stand-in for the host runtime's HTTP constants.
package org.mule.runtime.http.api;

public final class HttpConstants {

  private HttpConstants() {
  }

  public enum Method {
    GET, POST, PUT, PATCH, DELETE, HEAD, OPTIONS, TRACE, CONNECT
  }
}
