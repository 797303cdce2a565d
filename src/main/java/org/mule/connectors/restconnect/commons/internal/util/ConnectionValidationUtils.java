/*
 * Builds failed connection-validation results: a message, with an optional cause, is wrapped in a
 * ConnectionException, and every failure carries the same fixed summary text with that exception
 * attached.
 */
package org.mule.connectors.restconnect.commons.internal.util;

import org.mule.runtime.api.connection.ConnectionException;
import org.mule.runtime.api.connection.ConnectionValidationResult;

public final class ConnectionValidationUtils {

  private ConnectionValidationUtils() {
    // Prevents instantiation
  }

  public static ConnectionValidationResult connectionExceptionResult(String message) {
    // Passes a null cause, so the exception holds only the message.
    return connectionExceptionResult(message, null);
  }

  public static ConnectionValidationResult connectionExceptionResult(String message, Throwable cause) {
    return connectionValidationResult(new ConnectionException(message, cause));
  }

  public static ConnectionValidationResult connectionValidationResult(Exception e) {
    return ConnectionValidationResult.failure("Test connection failed", e);
  }

}
