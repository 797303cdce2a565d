/*
 * Base for the static primitive resolvers; it names each resolver by the fully qualified name of
 * its concrete class.
 */
package org.mule.connectors.restconnect.commons.api.datasense.resolver.input;

import org.mule.runtime.api.metadata.resolving.InputStaticTypeResolver;

/**
 * Reuseable base resolver for java primitives
 *
 */
public abstract class PrimitiveInputMetadataResolver extends InputStaticTypeResolver
{

    @Override
    public String getResolverName() {
        return getClass().getName();
    }
}
