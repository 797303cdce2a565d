package org.mule.connectors.restconnect.commons.api.connection;

import org.mule.runtime.api.tls.TlsContextFactory;

/**
 * The TLS settings of a connection; a null context means plain HTTP.
 */
public interface TlsParameterGroup {

  TlsContextFactory getTlsContext();
}
