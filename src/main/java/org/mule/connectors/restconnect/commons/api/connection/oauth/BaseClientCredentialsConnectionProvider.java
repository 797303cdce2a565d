package org.mule.connectors.restconnect.commons.api.connection.oauth;

/**
 * OAuth 2 provider for the client credentials grant.
 */
public abstract class BaseClientCredentialsConnectionProvider extends OAuthConnectionProvider {
}
