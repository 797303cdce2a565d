/*
 * Holds the OAuth 2.0 endpoints and scopes shared by both grants, while each subclass supplies
 * only its grant type. Query parameters and headers are added to the lists kept by
 * ConnectorSecurityScheme.
 */
package org.mule.connectivity.restconnect.internal.connectormodel.security;

import java.util.List;

import org.mule.connectivity.restconnect.internal.connectormodel.parameter.Parameter;
import org.mule.connectivity.restconnect.internal.util.HashCodeUtil;

/**
 * OAuth 2.0 with one grant type.
 */
public abstract class OAuth2Scheme extends ConnectorSecurityScheme {

  public enum GrantType {
    AUTHORIZATION_CODE, CLIENT_CREDENTIALS
  }

  private final String authorizationUri;
  private final String accessTokenUri;
  private final List<String> scopes;

  public OAuth2Scheme(String displayName, String authorizationUri, String accessTokenUri, List<String> scopes,
                      List<Parameter> queryParameters, List<Parameter> headers,
                      TestConnectionConfig testConnectionConfig) {
    // The security scheme type is always OAUTH2, whatever the grant.
    super(SecuritySchemeType.OAUTH2, displayName, testConnectionConfig);
    this.authorizationUri = authorizationUri;
    this.accessTokenUri = accessTokenUri;
    this.scopes = scopes;
    // Adds to the inherited collections instead of replacing them, so a null argument here throws
    // a NullPointerException.
    this.queryParameters.addAll(queryParameters);
    this.headers.addAll(headers);
  }

  public abstract GrantType getGrantType();

  public String getAuthorizationUri() {
    return authorizationUri;
  }

  public String getAccessTokenUri() {
    return accessTokenUri;
  }

  /**
   * The scopes joined by one space.
   */
  public String getScopes() {
    // For example, ["read", "write"] gives "read write" and an empty list gives "". A null list
    // throws from String.join.
    return String.join(" ", scopes);
  }

  /**
   * Grants and their URIs count too, so the two grants of one scheme stay two providers.
   */
  @Override
  public int hashCode() {
    // Adds the grant type, URIs and scopes to the superclass hash. For example, an authorization
    // code scheme and a client credentials scheme with equal fields get different hashes.
    return HashCodeUtil.generateHashCode(super.hashCode(), getGrantType(), authorizationUri, accessTokenUri, scopes);
  }
}
