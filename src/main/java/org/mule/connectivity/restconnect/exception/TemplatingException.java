/*
 * Checked failure while applying templates, with a message and optionally a cause.
 */
package org.mule.connectivity.restconnect.exception;

public class TemplatingException extends Exception {

  public TemplatingException(String message) {
    super(message);
  }

  public TemplatingException(String message, Throwable cause) {
    super(message, cause);
  }
}
