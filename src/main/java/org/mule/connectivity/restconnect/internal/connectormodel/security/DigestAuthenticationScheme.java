/*
 * Digest authentication scheme carrying only a display name and test connection config, with empty
 * header and query parameter lists.
 */
package org.mule.connectivity.restconnect.internal.connectormodel.security;

/**
 * Digest authentication.
 */
public class DigestAuthenticationScheme extends ConnectorSecurityScheme {

  public DigestAuthenticationScheme(String displayName, TestConnectionConfig testConnectionConfig) {
    super(SecuritySchemeType.DIGEST_AUTHENTICATION, displayName, testConnectionConfig);
  }

}
