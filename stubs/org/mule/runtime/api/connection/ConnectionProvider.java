// Stand-in for the host runtime's connection provider contract.
package org.mule.runtime.api.connection;

public interface ConnectionProvider<C> {
}
