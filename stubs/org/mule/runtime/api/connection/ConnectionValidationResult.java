// Stand-in for the host runtime's connectivity test verdict.
package org.mule.runtime.api.connection;

public final class ConnectionValidationResult {

  private final boolean valid;
  private final Exception exception;

  private ConnectionValidationResult(boolean valid, Exception exception) {
    this.valid = valid;
    this.exception = exception;
  }

  public static ConnectionValidationResult success() {
    return new ConnectionValidationResult(true, null);
  }

  /**
   * Drops the message, which the host class keeps for getMessage.
   */
  public static ConnectionValidationResult failure(String message, Exception exception) {
    return new ConnectionValidationResult(false, exception);
  }

  public boolean isValid() {
    return valid;
  }

  public Exception getException() {
    return exception;
  }
}
