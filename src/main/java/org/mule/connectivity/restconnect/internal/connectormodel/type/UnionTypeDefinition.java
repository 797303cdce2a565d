package org.mule.connectivity.restconnect.internal.connectormodel.type;

import java.util.List;

import javax.ws.rs.core.MediaType;

import org.mule.connectivity.restconnect.internal.connectormodel.type.schema.TypeSchema;

public class UnionTypeDefinition extends TypeDefinition {

  private final List<TypeDefinition> unionTypes;

  public UnionTypeDefinition(MediaType mediaType, String example, TypeSchema typeSchema,
                             List<TypeDefinition> unionTypes) {
    super(mediaType, example, null, typeSchema);
    this.unionTypes = unionTypes;
  }

  public List<TypeDefinition> getUnionTypes() {
    return unionTypes;
  }
}
