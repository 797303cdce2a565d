// Stands in for the RAML parser's parameter and property declarations (org.raml).
package org.raml.reader;

/** A named use of a type: a URI, query or header parameter, or an object property. */
public class Param {

  public final String name;
  public final boolean required;
  public final TypeDecl type;

  public Param(String name, boolean required, TypeDecl type) {
    this.name = name;
    this.required = required;
    this.type = type;
  }
}
