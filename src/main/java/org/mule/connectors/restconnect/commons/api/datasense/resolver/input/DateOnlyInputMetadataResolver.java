/*
 * Reports a fixed Java date type as the static input metadata for subclasses of the primitive
 * resolver.
 */
package org.mule.connectors.restconnect.commons.api.datasense.resolver.input;

import org.mule.metadata.api.builder.BaseTypeBuilder;
import org.mule.metadata.api.model.MetadataFormat;
import org.mule.metadata.api.model.MetadataType;

public abstract class DateOnlyInputMetadataResolver extends PrimitiveInputMetadataResolver {

    @Override
    public MetadataType getStaticMetadata() {
        return BaseTypeBuilder.create(MetadataFormat.JAVA).dateType().build();
    }
}
