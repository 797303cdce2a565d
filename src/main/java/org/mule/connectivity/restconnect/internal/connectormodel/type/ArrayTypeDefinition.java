package org.mule.connectivity.restconnect.internal.connectormodel.type;

import javax.ws.rs.core.MediaType;

import org.mule.connectivity.restconnect.internal.connectormodel.type.schema.TypeSchema;

public class ArrayTypeDefinition extends TypeDefinition {

  private final TypeDefinition innerType;

  public ArrayTypeDefinition(MediaType mediaType, String example, TypeSchema typeSchema, TypeDefinition innerType) {
    super(mediaType, example, null, typeSchema);
    this.innerType = innerType;
  }

  public TypeDefinition getInnerType() {
    return innerType;
  }
}
