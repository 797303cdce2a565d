// Stand-in for the host runtime's HTTP client settings: an optional TLS context.
package org.mule.runtime.http.api.client;

import org.mule.runtime.api.tls.TlsContextFactory;

public final class HttpClientConfiguration {

  private final TlsContextFactory tlsContextFactory;

  public HttpClientConfiguration(TlsContextFactory tlsContextFactory) {
    this.tlsContextFactory = tlsContextFactory;
  }

  public TlsContextFactory getTlsContextFactory() {
    return tlsContextFactory;
  }
}
