// Stand-in for the host runtime's expression syntax check result.
package org.mule.runtime.api.el;

/**
 * Unlike the host API, it offers no message getter.
 */
public final class ValidationResult {

  private final String errorMessage;

  private ValidationResult(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public static ValidationResult success() {
    return new ValidationResult(null);
  }

  public static ValidationResult failure(String errorMessage) {
    return new ValidationResult(errorMessage);
  }

  public boolean isSuccess() {
    return errorMessage == null;
  }
}
