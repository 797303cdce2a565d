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
}
