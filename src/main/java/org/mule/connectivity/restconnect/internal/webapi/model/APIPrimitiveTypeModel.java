package org.mule.connectivity.restconnect.internal.webapi.model;

import org.mule.connectivity.restconnect.internal.connectormodel.type.PrimitiveTypeDefinition.PrimitiveType;

public abstract class APIPrimitiveTypeModel {

  protected PrimitiveType primitiveType;

  public PrimitiveType getPrimitiveType() {
    return primitiveType;
  }
}
