/*
 * An OAuth2Scheme for the client credentials grant. It passes every argument to the superclass
 * unchanged and only fixes the grant type, which OAuth2Scheme mixes into its hash.
 */
package org.mule.connectivity.restconnect.internal.connectormodel.security;

import java.util.List;

import org.mule.connectivity.restconnect.internal.connectormodel.parameter.Parameter;

public class OAuth2ClientCredentialsScheme extends OAuth2Scheme {

  public OAuth2ClientCredentialsScheme(String displayName, String authorizationUri, String accessTokenUri,
                                       List<String> scopes, List<Parameter> queryParameters, List<Parameter> headers,
                                       TestConnectionConfig testConnectionConfig) {
    super(displayName, authorizationUri, accessTokenUri, scopes, queryParameters, headers, testConnectionConfig);
  }

  @Override
  public GrantType getGrantType() {
    // Constant, so two schemes with equal fields but different grants hash differently.
    return GrantType.CLIENT_CREDENTIALS;
  }
}
