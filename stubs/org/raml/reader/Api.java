// Stands in for the RAML parser's API model (org.raml): the root of a RAML 1.0 document.
package org.raml.reader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The API's root facets; lists keep document order. */
public class Api {

  public String title;
  public String description;
  public String version;
  public String baseUri;
  /** The default media types, empty when none is declared. */
  public final List<String> mediaTypes = new ArrayList<>();
  public final Map<String, TypeDecl> types = new LinkedHashMap<>();
  public final Map<String, SecurityScheme> securitySchemes = new LinkedHashMap<>();
  /** Schemes securing every method; a null element stands for `null` (no security). */
  public final List<SecurityScheme> securedBy = new ArrayList<>();
  /** The top-level resources. */
  public final List<Resource> resources = new ArrayList<>();
}
