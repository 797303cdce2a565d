package org.mule.connectors.restconnect.commons.api.datasense.resolver.output;

import org.mule.connectors.restconnect.commons.internal.util.RestConnectUtils;
import org.mule.metadata.api.model.MetadataType;

/**
 * Reads the output type of the element named by getQName from an XSD on the subclass's class path.
 */
public abstract class XmlOutputMetadataResolver extends SchemaOutputMetadataResolver {

  public abstract String getQName();

  @Override
  protected MetadataType loadSchema(String schemaPath) {
    return RestConnectUtils.loadXmlSchema(getClass().getClassLoader(), schemaPath, getQName());
  }
}
