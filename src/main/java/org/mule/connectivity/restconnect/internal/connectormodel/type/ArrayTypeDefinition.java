/*
 * An array type with a schema for the whole array plus an item type. The item type is null when
 * the API gives no items. It never carries enum values, because null is always passed for them.
 */
package org.mule.connectivity.restconnect.internal.connectormodel.type;

import javax.ws.rs.core.MediaType;

import org.mule.connectivity.restconnect.internal.connectormodel.type.schema.TypeSchema;

public class ArrayTypeDefinition extends TypeDefinition {

  /**
   * The builder strips enum values from primitive items before they land here.
   */
  private final TypeDefinition innerType;

  public ArrayTypeDefinition(MediaType mediaType, TypeSchema typeSchema, TypeDefinition innerType) {
    super(mediaType, null, typeSchema);
    this.innerType = innerType;
  }

  public TypeDefinition getInnerType() {
    return innerType;
  }
}
