// Stands in for the RAML parser's parse result (org.raml).
package org.raml.reader;

import java.util.List;

/** Either validation errors or the API model. */
public class RamlResult {

  public final List<String> errors;
  /** Null when there are errors. */
  public final Api api;

  RamlResult(List<String> errors, Api api) {
    this.errors = errors;
    this.api = errors.isEmpty() ? api : null;
  }

  public boolean hasErrors() {
    return !errors.isEmpty();
  }
}
