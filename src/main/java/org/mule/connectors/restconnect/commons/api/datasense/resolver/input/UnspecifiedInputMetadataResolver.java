/*
 * Gives an input with no schema the catch-all type of whatever format the subclass returns from
 * getFormat, and files it under a category derived from that format's id.
 */
package org.mule.connectors.restconnect.commons.api.datasense.resolver.input;

import org.mule.metadata.api.builder.BaseTypeBuilder;
import org.mule.metadata.api.model.MetadataFormat;
import org.mule.metadata.api.model.MetadataType;
import org.mule.runtime.api.metadata.resolving.InputStaticTypeResolver;

/**
 * Resolves an input with no schema to an untyped value of the format its subclass gives.
 */
public abstract class UnspecifiedInputMetadataResolver extends InputStaticTypeResolver {

    protected abstract MetadataFormat getFormat();

    @Override
    public MetadataType getStaticMetadata() {
        // anyType declares no structure, so any value of that format is accepted.
        return BaseTypeBuilder.create(getFormat()).anyType().build();
    }

    @Override
    public String getCategoryName() {
        // For example, a format whose id is json gives the category unspecified-json.
        return "unspecified-" + getFormat().getId();
    }

    @Override
    public String getResolverName() {
        return getClass().getName();
    }
}
