/*
 * Declares a fixed Java integer output type. Because the type is static, it never depends on the
 * metadata key or context.
 */
package org.mule.connectors.restconnect.commons.api.datasense.resolver.output;

import org.mule.metadata.api.builder.BaseTypeBuilder;
import org.mule.metadata.api.model.MetadataFormat;
import org.mule.metadata.api.model.MetadataType;
import org.mule.runtime.api.metadata.resolving.OutputStaticTypeResolver;

/**
 * Base for outputs typed as a Java integer.
 */
public abstract class IntegerOutputMetadataResolver extends OutputStaticTypeResolver {

  @Override
  public MetadataType getStaticMetadata() {
    // integer() narrows the number type, so decimal values are not covered by this type.
    return BaseTypeBuilder.create(MetadataFormat.JAVA).numberType().integer().build();
  }
}
