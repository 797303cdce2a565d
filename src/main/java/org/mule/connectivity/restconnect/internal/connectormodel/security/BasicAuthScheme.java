/*
 * Basic authentication scheme holding a display name and test connection config; it adds no
 * headers or query parameters.
 */
package org.mule.connectivity.restconnect.internal.connectormodel.security;

/**
 * Basic authentication.
 */
public class BasicAuthScheme extends ConnectorSecurityScheme {

  public BasicAuthScheme(String displayName, TestConnectionConfig testConnectionConfig) {
    super(SecuritySchemeType.BASIC, displayName, testConnectionConfig);
  }

}
