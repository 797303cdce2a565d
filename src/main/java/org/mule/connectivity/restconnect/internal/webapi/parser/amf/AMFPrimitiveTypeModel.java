package org.mule.connectivity.restconnect.internal.webapi.parser.amf;

import amf.client.model.domain.FileShape;
import amf.client.model.domain.ScalarShape;
import amf.client.model.domain.Shape;

import org.mule.connectivity.restconnect.internal.connectormodel.type.PrimitiveTypeDefinition.PrimitiveType;
import org.mule.connectivity.restconnect.internal.webapi.model.APIPrimitiveTypeModel;

public class AMFPrimitiveTypeModel extends APIPrimitiveTypeModel {

  public AMFPrimitiveTypeModel(PrimitiveType primitiveType) {
    this.primitiveType = primitiveType;
  }

  /**
   * A file shape is a file; a scalar goes by its data type, strings being the fallback.
   */
  public AMFPrimitiveTypeModel(Shape shape) {
    this.primitiveType = shape instanceof FileShape ? PrimitiveType.FILE
        : getPrimitiveType(((ScalarShape) shape).dataType().value());
  }

  private static PrimitiveType getPrimitiveType(String dataType) {
    switch (dataType) {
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
