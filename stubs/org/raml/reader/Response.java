// Stands in for the RAML parser's response model (org.raml).
package org.raml.reader;

import java.util.LinkedHashMap;
import java.util.Map;

/** A response of a method, by status code. */
public class Response {

  public String code;
  /** Body type per media type, as in {@link Method#body}. */
  public final Map<String, TypeDecl> body = new LinkedHashMap<>();
}
