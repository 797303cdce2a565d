// Stand-in for the host runtime's HTTP client settings: a name and an optional TLS context.
package org.mule.runtime.http.api.client;

import org.mule.runtime.api.tls.TlsContextFactory;

public final class HttpClientConfiguration {

  private final String name;
  private final TlsContextFactory tlsContextFactory;

  public HttpClientConfiguration(String name, TlsContextFactory tlsContextFactory) {
    this.name = name;
    this.tlsContextFactory = tlsContextFactory;
  }

  public String getName() {
    return name;
  }

  public TlsContextFactory getTlsContextFactory() {
    return tlsContextFactory;
  }
}
