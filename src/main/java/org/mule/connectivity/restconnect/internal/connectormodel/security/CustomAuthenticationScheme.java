/*
 * Custom authentication scheme whose custom query parameters and headers become part of its
 * equality and hash code.
 */
package org.mule.connectivity.restconnect.internal.connectormodel.security;

import java.util.List;

import org.mule.connectivity.restconnect.internal.connectormodel.parameter.Parameter;

/**
 * Custom authentication.
 */
public class CustomAuthenticationScheme extends ConnectorSecurityScheme {

  public CustomAuthenticationScheme(String displayName, List<Parameter> queryParameters, List<Parameter> headers,
      TestConnectionConfig testConnectionConfig) {
    super(SecuritySchemeType.CUSTOM_AUTHENTICATION, displayName, testConnectionConfig);
    // Copies the elements into the base class's own lists, so a null argument throws
    // NullPointerException.
    this.queryParameters.addAll(queryParameters);
    this.headers.addAll(headers);
  }

}
