/*
 * Resolves an output type from a schema file: getOutputType ignores the context and key and passes
 * getSchemaPath() to the subclass's loadSchema.
 */
package org.mule.connectors.restconnect.commons.api.datasense.resolver.output;

import org.mule.metadata.api.model.MetadataType;
import org.mule.runtime.api.metadata.MetadataContext;
import org.mule.runtime.api.metadata.resolving.OutputTypeResolver;

/**
 * Output metadata comes only from the schema at getSchemaPath(), loaded on every call.
 */
public abstract class SchemaOutputMetadataResolver implements OutputTypeResolver<Object> {

  @Override
  public String getResolverName() {
    // The class name serves as the resolver name, so each subclass gets its own name.
    return getClass().getName();
  }

  public abstract String getSchemaPath();

  protected abstract MetadataType loadSchema(String schemaPath);

  @Override
  public MetadataType getOutputType(MetadataContext metadataContext, Object key) {
    // Nothing is cached: the schema is loaded again on every call.
    return loadSchema(getSchemaPath());
  }
}
