// Stand-in for the host runtime's input metadata resolver.
package org.mule.runtime.api.metadata.resolving;

import org.mule.metadata.api.model.MetadataType;
import org.mule.runtime.api.metadata.MetadataContext;

public interface InputTypeResolver<T> extends NamedTypeResolver {

  MetadataType getInputMetadata(MetadataContext context, T key);
}
