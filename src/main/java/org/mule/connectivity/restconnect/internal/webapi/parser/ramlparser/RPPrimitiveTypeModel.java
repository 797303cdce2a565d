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
}
