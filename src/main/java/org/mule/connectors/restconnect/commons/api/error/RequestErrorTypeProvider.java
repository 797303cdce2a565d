package org.mule.connectors.restconnect.commons.api.error;

import java.util.LinkedHashSet;
import java.util.Set;

import org.mule.runtime.extension.api.annotation.error.ErrorTypeProvider;
import org.mule.runtime.extension.api.error.ErrorTypeDefinition;

/**
 * Declares that an operation may throw any of the {@link RestConnectError} errors.
 */
public class RequestErrorTypeProvider implements ErrorTypeProvider {

  @Override
  public Set<ErrorTypeDefinition> getErrorTypes() {
    return new LinkedHashSet<>(java.util.Arrays.asList(RestConnectError.values()));
  }
}
