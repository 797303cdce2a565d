package org.mule.connectors.restconnect.commons.api.connection.oauth;

import org.mule.connectors.restconnect.commons.api.connection.BaseConnectionProvider;
import org.mule.connectors.restconnect.commons.api.connection.RestConnection;
import org.mule.runtime.api.util.MultiMap;
import org.mule.runtime.extension.api.connectivity.oauth.OAuthState;
import org.mule.runtime.http.api.client.HttpClient;
import org.mule.runtime.http.api.client.auth.HttpAuthentication;

/**
 * OAuth 2 provider for the authorization code grant: its connections send the token of the state
 * that the host hands over.
 */
public abstract class BaseAuthorizationCodeConnectionProvider extends BaseConnectionProvider {

  private OAuthState oauthState;

  @Override
  protected RestConnection createConnection(HttpClient httpClient, HttpAuthentication authentication,
                                            MultiMap<String, String> defaultQueryParams,
                                            MultiMap<String, String> defaultHeaders) {
    return new OAuthRestConnection(getBaseUri(), getConfigName(), httpClient, authentication, defaultQueryParams,
                                   defaultHeaders, oauthState, oauthState.getResourceOwnerId());
  }
}
