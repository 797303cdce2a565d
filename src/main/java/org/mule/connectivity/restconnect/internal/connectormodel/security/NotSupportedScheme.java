/*
 * Scheme of type NOT_SUPPORTED that keeps its display name and test connection config, with no
 * headers or parameters.
 */
package org.mule.connectivity.restconnect.internal.connectormodel.security;

public class NotSupportedScheme extends ConnectorSecurityScheme {

  public NotSupportedScheme(String displayName, TestConnectionConfig testConnectionConfig) {
    super(SecuritySchemeType.NOT_SUPPORTED, displayName, testConnectionConfig);
  }
}
