package org.mule.connectors.restconnect.commons.api.datasense.resolver.output;

import org.mule.metadata.api.builder.BaseTypeBuilder;
import org.mule.metadata.api.model.MetadataFormat;
import org.mule.metadata.api.model.MetadataType;
import org.mule.runtime.api.metadata.resolving.OutputStaticTypeResolver;

/**
 * Base for file outputs: binary content of the format the subclass gives.
 */
public abstract class FileOutputMetadataResolver extends OutputStaticTypeResolver {

  public abstract MetadataFormat getFormat();

  @Override
  public MetadataType getStaticMetadata() {
    return BaseTypeBuilder.create(getFormat()).binaryType().build();
  }
}
