/*
 * Model-generation failure about a security scheme, carrying only a message.
 */
package org.mule.connectivity.restconnect.exception;

public class UnsupportedSecuritySchemeException extends ModelGenerationException {

  public UnsupportedSecuritySchemeException(String message) {
    super(message);
  }
}
