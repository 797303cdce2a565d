// Stands in for the RAML parser's method model (org.raml).
package org.raml.reader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An HTTP method of a resource. */
public class Method {

  /** The lower-case method name (get, post, ...). */
  public String method;
  /** Null when not declared. */
  public String displayName;
  public String description;
  public final List<Param> queryParameters = new ArrayList<>();
  public final List<Param> headers = new ArrayList<>();
  /** Body type per media type; the key is null when neither the body nor the API names one. */
  public final Map<String, TypeDecl> body = new LinkedHashMap<>();
  public final List<Response> responses = new ArrayList<>();
  /** The method's own schemes; null stands for `null` (no security). */
  public final List<SecurityScheme> securedBy = new ArrayList<>();
  public Resource resource;
}
