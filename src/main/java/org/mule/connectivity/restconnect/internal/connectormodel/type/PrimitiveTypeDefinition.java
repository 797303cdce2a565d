/*
 * A scalar type that may carry enum values but never a schema, because the schema is always passed
 * as null.
 */
package org.mule.connectivity.restconnect.internal.connectormodel.type;

import java.util.List;

import javax.ws.rs.core.MediaType;

public class PrimitiveTypeDefinition extends TypeDefinition {

  public enum PrimitiveType {
    BOOLEAN, DATE, DATE_ONLY, DATE_TIME, DATE_TIME_ONLY, FILE, INTEGER, NUMBER, STRING, TIME_ONLY
  }

  private final PrimitiveType primitiveType;

  /**
   * If enumValues is null or empty, isEnum returns false. For example, a list of ["a"] makes the
   * type an enum.
   */
  public PrimitiveTypeDefinition(MediaType mediaType, List<String> enumValues, PrimitiveType primitiveType) {
    super(mediaType, enumValues, null);
    this.primitiveType = primitiveType;
  }

  public PrimitiveType getPrimitiveType() {
    return primitiveType;
  }
}
