/*
 * Loads input metadata from a JSON schema at the path a subclass supplies, producing types in
 * whatever metadata format the subclass chooses.
 */
package org.mule.connectors.restconnect.commons.api.datasense.resolver.input;

import org.mule.connectors.restconnect.commons.internal.util.RestConnectUtils;
import org.mule.metadata.api.model.MetadataFormat;
import org.mule.metadata.api.model.MetadataType;

public abstract class FromJsonInputMetadataResolver extends SchemaInputMetadataResolver {

    protected abstract MetadataFormat getFormat();

    @Override
    protected MetadataType loadSchema(String schemaPath) {
        // The resolver class's own class loader is used, so the schema path must be visible to the
        // loader of the concrete subclass.
        return RestConnectUtils.loadJsonSchema(this.getClass().getClassLoader(), schemaPath, getFormat());
    }
}
