/*
 * Resolves input metadata by loading the schema at a subclass-given path each time metadata is
 * requested, ignoring both the context and the key. Subclasses supply the path and the loading
 * logic.
 */
package org.mule.connectors.restconnect.commons.api.datasense.resolver.input;

import org.mule.metadata.api.model.MetadataType;
import org.mule.runtime.api.metadata.MetadataContext;
import org.mule.runtime.api.metadata.resolving.InputTypeResolver;

public abstract class SchemaInputMetadataResolver implements InputTypeResolver<Object> {

    @Override
    public String getResolverName() {
        return getClass().getName();
    }

    protected abstract String getSchemaPath();

    protected abstract MetadataType loadSchema(String schemaPath);

    @Override
    public MetadataType getInputMetadata(MetadataContext metadataContext, Object key) {
        // No caching is done here; each call loads the schema again.
        return loadSchema(getSchemaPath());
    }

}
