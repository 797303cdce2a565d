// Stand-in for the host runtime's error type (an enum constant of the extension).
package org.mule.runtime.extension.api.error;

public interface ErrorTypeDefinition<E extends Enum<E>> {
}
