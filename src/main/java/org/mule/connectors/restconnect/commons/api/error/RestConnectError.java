package org.mule.connectors.restconnect.commons.api.error;

import org.mule.runtime.extension.api.error.ErrorTypeDefinition;

/**
 * Errors a request can end in: one per well-known HTTP status, CLIENT_ERROR and SERVER_ERROR for
 * the other 4xx and 5xx statuses, TIMEOUT and CONNECTIVITY for requests that got no response.
 */
public enum RestConnectError implements ErrorTypeDefinition<RestConnectError> {
  BAD_REQUEST(400), UNAUTHORIZED(401), FORBIDDEN(403), NOT_FOUND(404), METHOD_NOT_ALLOWED(405),
  NOT_ACCEPTABLE(406), UNSUPPORTED_MEDIA_TYPE(415), TOO_MANY_REQUESTS(429), INTERNAL_SERVER_ERROR(500),
  SERVICE_UNAVAILABLE(503), CLIENT_ERROR(0), SERVER_ERROR(0), TIMEOUT(0), CONNECTIVITY(0);

  private final int statusCode;

  RestConnectError(int statusCode) {
    this.statusCode = statusCode;
  }

  /**
   * The error for a status of 400 or more, or null for a successful one.
   */
  public static RestConnectError getErrorByCode(int statusCode) {
    if (statusCode < 400) {
      return null;
    }
    for (RestConnectError error : values()) {
      if (error.statusCode == statusCode) {
        return error;
      }
    }
    return statusCode < 500 ? CLIENT_ERROR : SERVER_ERROR;
  }
}
