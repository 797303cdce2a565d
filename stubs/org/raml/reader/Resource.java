// Stands in for the RAML parser's resource model (org.raml).
package org.raml.reader;

import java.util.ArrayList;
import java.util.List;

/** A resource and its nested resources. */
public class Resource {

  /** The full path: the parents' relative URIs followed by this one. */
  public String path;
  public String description;
  /** This resource's own URI parameters: declared ones, then implicit ones of its relative URI. */
  public final List<Param> uriParameters = new ArrayList<>();
  /** Schemes securing the methods of this resource (not of nested ones); null stands for `null`. */
  public final List<SecurityScheme> securedBy = new ArrayList<>();
  public final List<Method> methods = new ArrayList<>();
  public final List<Resource> resources = new ArrayList<>();
}
