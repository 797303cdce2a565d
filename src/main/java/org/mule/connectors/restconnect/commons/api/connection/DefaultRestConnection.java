/*
 * Sends HTTP requests asynchronously through the host's HttpClient and turns the responses into
 * operation results. request merges the connection's defaults into the caller's builder with
 * buildRequest, sends the request with send, and completes its own future. A failed send becomes a
 * TIMEOUT or CONNECTIVITY error, a status that getErrorByCode maps goes to handleResponseError,
 * and any other response becomes a result holding the unread body stream. bodylessRequest reuses
 * request and reads the body into a string. validate goes through the same send path but blocks on
 * the future and hands the response to ConnectionValidator.
 */
package org.mule.connectors.restconnect.commons.api.connection;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.mule.connectors.restconnect.commons.api.connection.validation.ConnectionValidationSettings;
import org.mule.connectors.restconnect.commons.api.connection.validation.ConnectionValidator;
import org.mule.connectors.restconnect.commons.api.error.RestConnectError;
import org.mule.connectors.restconnect.commons.api.operation.HttpResponseAttributes;
import org.mule.connectors.restconnect.commons.internal.util.ConnectionValidationUtils;
import org.mule.connectors.restconnect.commons.internal.util.RestConnectUtils;
import org.mule.connectors.restconnect.commons.internal.util.RestRequestBuilder;
import org.mule.runtime.api.connection.ConnectionValidationResult;
import org.mule.runtime.api.metadata.MediaType;
import org.mule.runtime.api.util.MultiMap;
import org.mule.runtime.extension.api.exception.ModuleException;
import org.mule.runtime.extension.api.runtime.operation.Result;
import org.mule.runtime.extension.api.runtime.streaming.StreamingHelper;
import org.mule.runtime.http.api.client.HttpClient;
import org.mule.runtime.http.api.client.auth.HttpAuthentication;
import org.mule.runtime.http.api.domain.message.request.HttpRequest;
import org.mule.runtime.http.api.domain.message.response.HttpResponse;

/**
 * Sends requests through the host's HTTP client with the connection's default query parameters and
 * headers (either may be null). A status of 400 or more fails with the error of that status.
 */
public class DefaultRestConnection implements RestConnection {

  /**
   * Used as the base of the test request in validate and returned by getBaseUri.
   */
  private final String baseUri;
  private final String configName;
  /**
   * Stopped by stop, so stopping this connection also stops this client.
   */
  private final HttpClient httpClient;
  private final HttpAuthentication authentication;
  /**
   * Either map may be null, in which case buildRequest adds nothing for it.
   */
  private final MultiMap<String, String> defaultQueryParams;
  private final MultiMap<String, String> defaultHeaders;

  public DefaultRestConnection(String baseUri, String configName, HttpClient httpClient, HttpAuthentication authentication,
                               MultiMap<String, String> defaultQueryParams, MultiMap<String, String> defaultHeaders) {
    this.baseUri = baseUri;
    this.configName = configName;
    this.httpClient = httpClient;
    this.authentication = authentication;
    this.defaultQueryParams = defaultQueryParams;
    this.defaultHeaders = defaultHeaders;
  }

  @Override
  public CompletableFuture<Result<InputStream, HttpResponseAttributes>> request(RestRequestBuilder restRequestBuilder,
                                                                                int responseTimeout,
                                                                                MediaType defaultResponseMediaType,
                                                                                StreamingHelper streamingHelper) {
    // A separate future is completed by hand, so the mapping below alone decides whether a
    // response ends as a result or as an error.
    CompletableFuture<Result<InputStream, HttpResponseAttributes>> future = new CompletableFuture<>();
    send(buildRequest(restRequestBuilder), responseTimeout).whenComplete((response, failure) -> {
      // The status is looked up only when the send succeeded, because whenComplete passes a null
      // response on failure. For example, 404 gives NOT_FOUND, 418 gives CLIENT_ERROR, 502 gives
      // SERVER_ERROR and 302 gives null.
      RestConnectError error = failure != null ? null : RestConnectError.getErrorByCode(response.getStatusCode());
      if (failure != null) {
        future.completeExceptionally(toRequestError(failure));
      } else if (error != null) {
        handleResponseError(response, defaultResponseMediaType, future, streamingHelper, error);
      } else {
        // On success the body stream is passed on unread, with the status, reason and headers as
        // attributes and the media type taken from Content-Type or from the default.
        future.complete(Result.<InputStream, HttpResponseAttributes>builder().output(response.getEntity().getContent())
            .attributes(toAttributes(response)).mediaType(getMediaType(response, defaultResponseMediaType)).build());
      }
    });
    return future;
  }

  @Override
  public CompletableFuture<Result<String, HttpResponseAttributes>> bodylessRequest(RestRequestBuilder restRequestBuilder,
                                                                                   int responseTimeout,
                                                                                   MediaType defaultResponseMediaType,
                                                                                   StreamingHelper streamingHelper) {
    // Any error from request passes through thenApply untouched, so only successful responses are
    // read as text.
    return request(restRequestBuilder, responseTimeout, defaultResponseMediaType, streamingHelper).thenApply(result -> {
      // request sets this media type on each successful result, and it serves both to decode the
      // body and as the type of the new result.
      MediaType mediaType = result.getMediaType().get();
      return Result.<String, HttpResponseAttributes>builder().output(toText(result.getOutput(), mediaType))
          .attributes(result.getAttributes().get()).mediaType(mediaType).build();
    });
  }

  /**
   * Sends the test request (path relative to the base URI) and judges its response.
   */
  @Override
  public ConnectionValidationResult validate(ConnectionValidationSettings settings, int responseTimeout) {
    // Goes through the same buildRequest as operations do, so the default query parameters and
    // headers also reach the test request.
    RestRequestBuilder builder =
        new RestRequestBuilder(baseUri, settings.getTestConnectionPath(), settings.getHttpMethod(), null);
    try {
      // get blocks until the response arrives. The response is judged by the validator against the
      // settings, whatever its status, and getErrorByCode is not used here.
      return ConnectionValidator.validateConnectionResponse(send(buildRequest(builder), responseTimeout).get(), settings);
    } catch (InterruptedException e) {
      // Restores the interrupt flag so code further up the stack can still see that the thread was
      // interrupted.
      Thread.currentThread().interrupt();
      return ConnectionValidationUtils.connectionExceptionResult("Test connection interrupted", e);
    } catch (ExecutionException e) {
      // The cause is unwrapped, so both the message and the result carry the client's own error
      // instead of the ExecutionException wrapper.
      return ConnectionValidationUtils.connectionExceptionResult(
          String.format("Test connection request of config '%s' failed: %s", configName, e.getCause().getMessage()),
          e.getCause());
    }
  }

  /**
   * Changes the given builder in place: each default key's full list of values is handed to
   * addQueryParams or addHeaders on top of whatever the operation has already set.
   */
  protected HttpRequest buildRequest(RestRequestBuilder requestBuilder) {
    if (defaultQueryParams != null) {
      defaultQueryParams.toListValuesMap().forEach(requestBuilder::addQueryParams);
    }
    if (defaultHeaders != null) {
      defaultHeaders.toListValuesMap().forEach(requestBuilder::addHeaders);
    }
    return requestBuilder.build();
  }

  /**
   * Fails the request with the error; its message holds the status, reason and body.
   */
  protected void handleResponseError(HttpResponse response, MediaType defaultResponseMediaType,
                                     CompletableFuture<Result<InputStream, HttpResponseAttributes>> future,
                                     StreamingHelper streamingHelper, RestConnectError error) {
    // The whole body is read to build the message. When a streaming helper is present, the stream
    // is first resolved through it.
    InputStream content = response.getEntity().getContent();
    String body = toText(streamingHelper != null ? streamingHelper.resolveCursorProvider(content) : content,
                         getMediaType(response, defaultResponseMediaType));
    // For example, a 404 with reason Not Found and body {} gives "Request failed with status 404
    // (Not Found): {}" with error NOT_FOUND and no cause.
    future.completeExceptionally(new ModuleException(String.format("Request failed with status %d (%s): %s",
        response.getStatusCode(), response.getReasonPhrase(), body), error, null));
  }

  private static String toText(Object content, MediaType mediaType) {
    // Decodes with the charset of the media type and falls back to UTF-8 when none is named, as
    // with a bare text/plain.
    return RestConnectUtils.consumeStringAndClose(content, mediaType, mediaType.getCharset().orElse(StandardCharsets.UTF_8))
        .getValue();
  }

  private CompletableFuture<HttpResponse> send(HttpRequest request, int responseTimeout) {
    // The authentication is passed along with every request, so the client applies it to each
    // call.
    return httpClient.sendAsync(request, responseTimeout, authentication);
  }

  private static ModuleException toRequestError(Throwable cause) {
    // Only a failure that is itself a TimeoutException is reported as TIMEOUT. Any other failure
    // becomes CONNECTIVITY, with the cause's toString in the message.
    return cause instanceof TimeoutException
        ? new ModuleException("Request timed out: " + cause.getMessage(), RestConnectError.TIMEOUT, cause)
        : new ModuleException("Request could not be sent: " + cause, RestConnectError.CONNECTIVITY, cause);
  }

  private static MediaType getMediaType(HttpResponse response, MediaType defaultMediaType) {
    // A Content-Type header takes precedence over the default. For example, "application/json;
    // charset=ISO-8859-1" is parsed, and toText later decodes with that charset.
    return response.containsHeader("Content-Type") ? MediaType.parse(response.getHeaderValue("Content-Type"))
        : defaultMediaType;
  }

  private static HttpResponseAttributes toAttributes(HttpResponse response) {
    return new HttpResponseAttributes(response.getStatusCode(), response.getReasonPhrase(), response.getHeaders());
  }

  @Override
  public String getBaseUri() {
    return baseUri;
  }

  @Override
  public void stop() {
    httpClient.stop();
  }
}
