/*
 * Pass-through scheme that stores copies of the given query parameters and headers, so two
 * pass-through schemes compare equal when both lists match element by element.
 */
package org.mule.connectivity.restconnect.internal.connectormodel.security;

import java.util.List;

import org.mule.connectivity.restconnect.internal.connectormodel.parameter.Parameter;

/**
 * No security scheme but securitySchemes is defined
 */
public class PassThroughScheme extends ConnectorSecurityScheme {

  public PassThroughScheme(String displayName, List<Parameter> queryParameters, List<Parameter> headers,
      TestConnectionConfig testConnectionConfig) {
    super(SecuritySchemeType.PASS_THROUGH, displayName, testConnectionConfig);
    this.queryParameters.addAll(queryParameters);
    this.headers.addAll(headers);
  }

}
