// Stands in for the RAML parser's type declaration model (org.raml).
package org.raml.reader;

import java.util.ArrayList;
import java.util.List;

/**
 * A type declaration. A use of a named type with no facets of its own is that named type's own
 * instance (so recursive types share instances); with facets it is a copy.
 */
public class TypeDecl {

  /**
   * string, number, integer, boolean, date-only, time-only, datetime-only, datetime, file, nil,
   * any, object, array, union, or schema (a JSON schema or XSD in {@link #schema}).
   */
  public String kind;
  public String displayName;
  public String description;
  public String defaultValue;
  /** The first example (structured values as JSON), else null. */
  public String example;
  /** Null when no enum is declared. */
  public List<String> enumValues;
  public List<Param> properties = new ArrayList<>();
  public TypeDecl items;
  public List<TypeDecl> anyOf = new ArrayList<>();
  /** The JSON schema or XSD text of a schema kind. */
  public String schema;

  TypeDecl copy() {
    TypeDecl t = new TypeDecl();
    t.setFrom(this);
    return t;
  }

  void setFrom(TypeDecl o) {
    kind = o.kind;
    displayName = o.displayName;
    description = o.description;
    defaultValue = o.defaultValue;
    example = o.example;
    enumValues = o.enumValues;
    properties = o.properties;
    items = o.items;
    anyOf = o.anyOf;
    schema = o.schema;
  }
}
