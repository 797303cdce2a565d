/*
 * Holds the TLS context for APIs served over both HTTP and HTTPS, returning the configured
 * factory, or null, from getTlsContext.
 */
package org.mule.connectors.restconnect.commons.api.connection;

import org.mule.runtime.api.tls.TlsContextFactory;
import org.mule.runtime.extension.api.annotation.param.Optional;
import org.mule.runtime.extension.api.annotation.param.Parameter;
import org.mule.runtime.extension.api.annotation.param.display.DisplayName;

/**
 * TLS for an API served over both HTTP and HTTPS.
 */
public class OptionalTlsParameterGroup implements TlsParameterGroup {

  @Parameter
  @Optional
  @DisplayName("TLS Configuration")
  private TlsContextFactory tlsContext;

  @Override
  public TlsContextFactory getTlsContext() {
    return tlsContext;
  }
}
