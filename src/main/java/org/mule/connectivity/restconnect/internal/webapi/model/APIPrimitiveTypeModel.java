/*
 * Holds the primitive type a parser found for a scalar or file type. Subclasses set the field,
 * often through getPrimitiveType(String).
 */
package org.mule.connectivity.restconnect.internal.webapi.model;

import org.mule.connectivity.restconnect.internal.connectormodel.type.PrimitiveTypeDefinition.PrimitiveType;

public abstract class APIPrimitiveTypeModel {

  protected PrimitiveType primitiveType;

  public PrimitiveType getPrimitiveType() {
    return primitiveType;
  }

  /**
   * The primitive type of a scalar or file type name, strings being the fallback.
   */
  protected static PrimitiveType getPrimitiveType(String kind) {
    // Matching is exact and case-sensitive. "Integer" or "date" fall through to STRING, as does
    // "string". A null kind throws NullPointerException, because a switch on a String calls
    // hashCode.
    switch (kind) {
      case "file":
        return PrimitiveType.FILE;
      case "integer":
        return PrimitiveType.INTEGER;
      case "number":
        return PrimitiveType.NUMBER;
      case "boolean":
        return PrimitiveType.BOOLEAN;
      case "date-only":
        return PrimitiveType.DATE_ONLY;
      case "time-only":
        return PrimitiveType.TIME_ONLY;
      case "datetime-only":
        return PrimitiveType.DATE_TIME_ONLY;
      case "datetime":
        return PrimitiveType.DATE_TIME;
      default:
        return PrimitiveType.STRING;
    }
  }
}
