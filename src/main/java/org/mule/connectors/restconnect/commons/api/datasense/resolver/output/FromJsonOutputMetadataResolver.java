package org.mule.connectors.restconnect.commons.api.datasense.resolver.output;

import org.mule.connectors.restconnect.commons.internal.util.RestConnectUtils;
import org.mule.metadata.api.model.MetadataFormat;
import org.mule.metadata.api.model.MetadataType;

/**
 * Reads the output type from a JSON schema on the subclass's class path, in the format the
 * subclass gives.
 */
public abstract class FromJsonOutputMetadataResolver extends SchemaOutputMetadataResolver {

  public abstract MetadataFormat getFormat();

  @Override
  protected MetadataType loadSchema(String schemaPath) {
    return RestConnectUtils.loadJsonSchema(getClass().getClassLoader(), schemaPath, getFormat());
  }
}
