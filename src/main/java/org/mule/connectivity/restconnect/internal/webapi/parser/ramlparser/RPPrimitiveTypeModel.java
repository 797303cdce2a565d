package org.mule.connectivity.restconnect.internal.webapi.parser.ramlparser;

import org.mule.connectivity.restconnect.internal.connectormodel.type.PrimitiveTypeDefinition.PrimitiveType;
import org.mule.connectivity.restconnect.internal.webapi.model.APIPrimitiveTypeModel;
import org.raml.reader.TypeDecl;

public class RPPrimitiveTypeModel extends APIPrimitiveTypeModel {

  public RPPrimitiveTypeModel(PrimitiveType primitiveType) {
    this.primitiveType = primitiveType;
  }

  /**
   * A file or scalar type by its kind, strings being the fallback.
   */
  public RPPrimitiveTypeModel(TypeDecl type) {
    this(getPrimitiveType(type.kind));
  }

  private static PrimitiveType getPrimitiveType(String kind) {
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
