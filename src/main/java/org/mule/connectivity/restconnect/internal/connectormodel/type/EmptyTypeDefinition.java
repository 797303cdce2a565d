package org.mule.connectivity.restconnect.internal.connectormodel.type;

import javax.ws.rs.core.MediaType;

/**
 * A body with no shape: any content of the media type.
 */
public class EmptyTypeDefinition extends TypeDefinition {

  public EmptyTypeDefinition(MediaType mediaType) {
    super(mediaType, null, null);
  }
}
