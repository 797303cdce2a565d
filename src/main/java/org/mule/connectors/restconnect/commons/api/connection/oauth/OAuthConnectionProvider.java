/*
 * Base of the OAuth providers: instead of a plain connection, createConnection builds an
 * OAuthRestConnection that also receives the OAuth state and the state's resource owner id.
 */
package org.mule.connectors.restconnect.commons.api.connection.oauth;

import org.mule.connectors.restconnect.commons.api.connection.BaseConnectionProvider;
import org.mule.connectors.restconnect.commons.api.connection.RestConnection;
import org.mule.runtime.api.util.MultiMap;
import org.mule.runtime.extension.api.connectivity.oauth.OAuthState;
import org.mule.runtime.http.api.client.HttpClient;
import org.mule.runtime.http.api.client.auth.HttpAuthentication;

/**
 * Base of the OAuth 2 providers: their connections send the token of the state
 * that the host hands over.
 */
abstract class OAuthConnectionProvider extends BaseConnectionProvider {

  /**
   * createConnection dereferences this field, so it must be set before any connection is created.
   */
  private OAuthState oauthState;

  @Override
  protected RestConnection createConnection(HttpClient httpClient, HttpAuthentication authentication,
                                            MultiMap<String, String> defaultQueryParams,
                                            MultiMap<String, String> defaultHeaders) {
    // The resource owner id is read from the state when the connection is created and passed
    // alongside the state itself.
    return new OAuthRestConnection(getBaseUri(), getConfigName(), httpClient, authentication, defaultQueryParams,
                                   defaultHeaders, oauthState, oauthState.getResourceOwnerId());
  }
}
