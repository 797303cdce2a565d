package org.mule.connectors.restconnect.commons.api.connection.oauth;

/**
 * OAuth 2 provider for the authorization code grant.
 */
public abstract class BaseAuthorizationCodeConnectionProvider extends OAuthConnectionProvider {
}
