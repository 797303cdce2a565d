package org.mule.connectivity.restconnect.internal.connectormodel.security;

/**
 * No security scheme and securitySchemes is not defined.
 * Used in cases where no security scheme is needed to access an api.
 * It is different from the PassThroughScheme scheme as that one security scheme is defined
 * and if anything defined in the connection runs as defined in connection info. Plus headers or query parameters
 * can be set in addition to the configuration parameters in case it applies.
 */
public class UnsecuredScheme extends ConnectorSecurityScheme {

  /**
   * Empty display name is never exposed, since getDisplayName returns "UNSECURED" for this type.
   */
  public UnsecuredScheme(TestConnectionConfig testConnectionConfig) {
    super(SecuritySchemeType.UNSECURED, "", testConnectionConfig);
  }
}
