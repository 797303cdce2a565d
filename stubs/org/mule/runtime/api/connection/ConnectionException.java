// Stand-in for the host runtime's connection failure.
package org.mule.runtime.api.connection;

public class ConnectionException extends Exception {

  public ConnectionException(String message, Throwable cause) {
    super(message, cause);
  }
}
