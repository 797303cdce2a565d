// Stands in for the RAML parser's parse result (org.raml).
package org.raml.reader;

import java.util.List;

/** The validation errors and the API model; a valid document has no errors. */
public class RamlResult {

  public final List<String> errors;
  /**
   * Null when the file is no RAML 1.0 YAML document; with errors, what could be read (for callers
   * that skip validation).
   */
  public final Api api;

  RamlResult(List<String> errors, Api api) {
    this.errors = errors;
    this.api = api;
  }

  public boolean hasErrors() {
    return !errors.isEmpty();
  }
}
