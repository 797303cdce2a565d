// Stand-in for the host runtime's TLS context configuration.
package org.mule.runtime.api.tls;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

public interface TlsContextFactory {

  SSLContext createSslContext() throws GeneralSecurityException;
}
