// Stand-in for the host runtime's expression evaluation failure.
package org.mule.runtime.core.api.expression;

public class ExpressionRuntimeException extends RuntimeException {

  public ExpressionRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }
}
