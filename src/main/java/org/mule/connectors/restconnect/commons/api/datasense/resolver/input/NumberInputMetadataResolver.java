/*
 * Reports a fixed Java number type as the static input metadata, using the primitive base
 * resolver's class-name resolver naming.
 */
package org.mule.connectors.restconnect.commons.api.datasense.resolver.input;

import org.mule.metadata.api.builder.BaseTypeBuilder;
import org.mule.metadata.api.model.MetadataFormat;
import org.mule.metadata.api.model.MetadataType;

/**
 * Resolves static number metadata
 *
 */
public abstract class NumberInputMetadataResolver extends PrimitiveInputMetadataResolver {

    @Override
    public MetadataType getStaticMetadata() {
        return BaseTypeBuilder.create(MetadataFormat.JAVA).numberType().build();
    }
}
