// Stand-in for the host runtime's output resolver of one fixed type.
package org.mule.runtime.api.metadata.resolving;

import org.mule.metadata.api.model.MetadataType;
import org.mule.runtime.api.metadata.MetadataContext;

public abstract class OutputStaticTypeResolver implements OutputTypeResolver<Object> {

  public abstract MetadataType getStaticMetadata();

  @Override
  public MetadataType getOutputType(MetadataContext context, Object key) {
    return getStaticMetadata();
  }

  @Override
  public String getResolverName() {
    return getClass().getName();
  }
}
