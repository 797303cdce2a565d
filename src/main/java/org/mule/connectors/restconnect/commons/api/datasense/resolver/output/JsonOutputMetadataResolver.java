package org.mule.connectors.restconnect.commons.api.datasense.resolver.output;

import org.mule.metadata.api.model.MetadataFormat;

/**
 * Reads the output type from a JSON schema as JSON metadata.
 */
public abstract class JsonOutputMetadataResolver extends FromJsonOutputMetadataResolver {

  @Override
  public MetadataFormat getFormat() {
    return MetadataFormat.JSON;
  }
}
