// Stand-in for the host runtime's input resolver of one fixed type.
package org.mule.runtime.api.metadata.resolving;

import org.mule.metadata.api.model.MetadataType;
import org.mule.runtime.api.metadata.MetadataContext;

public abstract class InputStaticTypeResolver implements InputTypeResolver<Object> {

  public abstract MetadataType getStaticMetadata();

  @Override
  public MetadataType getInputMetadata(MetadataContext context, Object key) {
    return getStaticMetadata();
  }
}
