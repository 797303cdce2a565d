// Stand-in for the host runtime's named metadata resolver.
package org.mule.runtime.api.metadata.resolving;

public interface NamedTypeResolver {

  String getCategoryName();

  String getResolverName();
}
