/*
 * A type definition for a union, built from a media type and a schema only; the superclass's
 * second argument is always null.
 */
package org.mule.connectivity.restconnect.internal.connectormodel.type;

import javax.ws.rs.core.MediaType;

import org.mule.connectivity.restconnect.internal.connectormodel.type.schema.TypeSchema;

public class UnionTypeDefinition extends TypeDefinition {

  public UnionTypeDefinition(MediaType mediaType, TypeSchema typeSchema) {
    super(mediaType, null, typeSchema);
  }
}
