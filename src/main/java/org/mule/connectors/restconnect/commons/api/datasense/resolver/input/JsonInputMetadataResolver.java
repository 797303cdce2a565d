/*
 * Fixes the metadata format to JSON for schema-based JSON input resolution.
 */
package org.mule.connectors.restconnect.commons.api.datasense.resolver.input;

import org.mule.metadata.api.model.MetadataFormat;

public abstract class JsonInputMetadataResolver extends FromJsonInputMetadataResolver {

    @Override
    protected MetadataFormat getFormat() {
        return MetadataFormat.JSON;
    }
}
