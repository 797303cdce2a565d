package org.mule.connectors.restconnect.commons.api.datasense.resolver.input;

import org.mule.metadata.api.model.MetadataFormat;

/**
 * Use this class along with {@link UnspecifiedInputMetadataResolver} to resolve unspecified XML keys
 *
 */
public class UnspecifiedXmlInputMetadataResolver extends UnspecifiedInputMetadataResolver {

    /**
     * Supplies XML as the format for UnspecifiedInputMetadataResolver.
     */
    @Override
    protected MetadataFormat getFormat() {
        return MetadataFormat.XML;
    }
}
