// Stand-in for the host runtime's output metadata resolver.
package org.mule.runtime.api.metadata.resolving;

import org.mule.metadata.api.model.MetadataType;
import org.mule.runtime.api.metadata.MetadataContext;

public interface OutputTypeResolver<T> extends NamedTypeResolver {

  MetadataType getOutputType(MetadataContext context, T key);
}
