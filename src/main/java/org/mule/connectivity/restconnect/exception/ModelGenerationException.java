/*
 * Checked failure while building the connector model, with a message and optionally a cause.
 */
package org.mule.connectivity.restconnect.exception;

public class ModelGenerationException extends Exception {

  public ModelGenerationException(String message) {
    super(message);
  }

  public ModelGenerationException(String message, Throwable cause) {
    super(message, cause);
  }
}
