// Stand-in for the host runtime's extension error, typed by an error type definition.
package org.mule.runtime.extension.api.exception;

import org.mule.runtime.extension.api.error.ErrorTypeDefinition;

public class ModuleException extends RuntimeException {

  private final ErrorTypeDefinition<?> type;

  public ModuleException(String message, ErrorTypeDefinition<?> errorType, Throwable cause) {
    super(message, cause);
    this.type = errorType;
  }

  public ErrorTypeDefinition<?> getType() {
    return type;
  }
}
