package org.mule.connectivity.restconnect.internal.connectormodel;

public enum HTTPMethod {
  GET, POST, PUT, PATCH, DELETE, HEAD, OPTIONS, TRACE, CONNECT;

  /**
   * Case-insensitive lookup; an unknown method throws IllegalArgumentException.
   */
  public static HTTPMethod fromString(String method) {
    return valueOf(method.trim().toUpperCase());
  }
}
