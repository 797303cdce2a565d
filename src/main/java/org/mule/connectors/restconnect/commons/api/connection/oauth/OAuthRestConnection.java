/*
 * Extends the default REST connection for OAuth. Each outgoing request gets an Authorization
 * header carrying the access token as a Bearer token. A response error classified as unauthorized
 * fails the result future with an AccessTokenExpiredException for the stored resource owner, and
 * all other errors go to the parent handling. The token is read from the OAuth state every time a
 * request is built, so a token refreshed between calls is used by the next request without
 * rebuilding the connection.
 */
package org.mule.connectors.restconnect.commons.api.connection.oauth;

import java.io.InputStream;
import java.util.concurrent.CompletableFuture;

import org.mule.connectors.restconnect.commons.api.connection.DefaultRestConnection;
import org.mule.connectors.restconnect.commons.api.error.RestConnectError;
import org.mule.connectors.restconnect.commons.api.operation.HttpResponseAttributes;
import org.mule.connectors.restconnect.commons.internal.util.RestRequestBuilder;
import org.mule.runtime.api.metadata.MediaType;
import org.mule.runtime.api.util.MultiMap;
import org.mule.runtime.api.util.Preconditions;
import org.mule.runtime.extension.api.connectivity.oauth.AccessTokenExpiredException;
import org.mule.runtime.extension.api.connectivity.oauth.OAuthState;
import org.mule.runtime.extension.api.runtime.operation.Result;
import org.mule.runtime.extension.api.runtime.streaming.StreamingHelper;
import org.mule.runtime.http.api.client.HttpClient;
import org.mule.runtime.http.api.client.auth.HttpAuthentication;
import org.mule.runtime.http.api.domain.message.request.HttpRequest;
import org.mule.runtime.http.api.domain.message.response.HttpResponse;

/**
 * Rest connection that sends the OAuth access token as a bearer token and reports
 * unauthorized responses as an expired access token.
 *
 */
public class OAuthRestConnection extends DefaultRestConnection
{

    /**
     * OAuth state that supplies the access token; the constructor rejects null.
     */
    private final OAuthState oauthState;
    /**
     * Resource owner whose token is reported as expired; the constructor rejects null.
     */
    private final String resourceOwnerId;

    public OAuthRestConnection(String baseUri, String configName, HttpClient httpClient, HttpAuthentication authentication,
                               MultiMap<String, String> defaultQueryParams, MultiMap<String, String> defaultHeaders, OAuthState oauthState,
                               String resourceOwnerId)
    {
        super(baseUri, configName, httpClient, authentication, defaultQueryParams, defaultHeaders);
        // The parent constructor runs first, so a null owner id or state fails only after the base
        // connection is initialised.
        Preconditions.checkArgument(resourceOwnerId != null, "resourceOwnerId cannot be null");
        this.resourceOwnerId = resourceOwnerId;
        Preconditions.checkArgument(oauthState != null, "oauthState cannot be null");
        this.oauthState = oauthState;
    }


    @Override
    protected HttpRequest buildRequest(RestRequestBuilder requestBuilder)
    {
        // The header is added before the parent builds the request, so it goes out together with
        // the default headers and query parameters.
        requestBuilder.addHeader("Authorization", "Bearer " + oauthState.getAccessToken());
        return super.buildRequest(requestBuilder);
    }

    @Override
    protected void handleResponseError(HttpResponse response, MediaType defaultResponseMediaType, CompletableFuture<Result<InputStream, HttpResponseAttributes>> future, StreamingHelper streamingHelper, RestConnectError error)
    {
        // Unauthorized responses are not turned into a response error here; the expired-token
        // exception lets the caller treat the failure as a token problem for this owner.
        if(error == RestConnectError.UNAUTHORIZED)
        {
            future.completeExceptionally(new AccessTokenExpiredException(resourceOwnerId));
        }
        else
        {
            super.handleResponseError(response, defaultResponseMediaType, future, streamingHelper, error);
        }
    }
}
