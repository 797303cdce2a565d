/*
 * Holds the TLS context for APIs served only over HTTPS, returning the configured factory
 * unchanged from getTlsContext.
 */
package org.mule.connectors.restconnect.commons.api.connection;

import org.mule.runtime.api.tls.TlsContextFactory;
import org.mule.runtime.extension.api.annotation.param.Parameter;
import org.mule.runtime.extension.api.annotation.param.display.DisplayName;

/**
 * TLS for an API served over HTTPS only.
 */
public class MandatoryTlsParameterGroup implements TlsParameterGroup {

  @Parameter
  @DisplayName("TLS Configuration")
  private TlsContextFactory tlsContext;

  @Override
  public TlsContextFactory getTlsContext() {
    return tlsContext;
  }
}
