// Stand-in for the host runtime's metadata resolution context (no members called).
package org.mule.runtime.api.metadata;

public interface MetadataContext {
}
