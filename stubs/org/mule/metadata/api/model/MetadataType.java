// Stand-in for the host runtime's metadata type.
package org.mule.metadata.api.model;

public interface MetadataType {
}
