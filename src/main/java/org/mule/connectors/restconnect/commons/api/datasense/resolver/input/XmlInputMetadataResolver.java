/*
 * Loads input metadata from an XML schema at the subclass's path and selects the element named by
 * the subclass's qualified name.
 */
package org.mule.connectors.restconnect.commons.api.datasense.resolver.input;

import org.mule.connectors.restconnect.commons.internal.util.RestConnectUtils;
import org.mule.metadata.api.model.MetadataType;

public abstract class XmlInputMetadataResolver extends SchemaInputMetadataResolver {

    @Override
    protected MetadataType loadSchema(String schemaPath) {
        return RestConnectUtils.loadXmlSchema(this.getClass().getClassLoader(), schemaPath, getQName());
    }

    protected abstract String getQName();
}
