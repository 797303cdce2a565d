/*
 * A multipart body described only by its parts, in the order given. It has no schema and no enum
 * values, and the parts list is stored as passed.
 */
package org.mule.connectivity.restconnect.internal.connectormodel.type;

import java.util.List;

import javax.ws.rs.core.MediaType;

import org.mule.connectivity.restconnect.internal.connectormodel.parameter.PartParameter;

public class MultipartTypeDefinition extends TypeDefinition {

  private final List<PartParameter> parts;

  public MultipartTypeDefinition(MediaType mediaType, List<PartParameter> parts) {
    super(mediaType, null, null);
    this.parts = parts;
  }

  public List<PartParameter> getParts() {
    return parts;
  }
}
