/*
 * Gives generated operations one way to send a request. doRequest and doVoidRequest call the
 * connection's streaming or text request with the configuration's default response media type, and
 * pass the resulting future to complete, which reports it to the host's CompletionCallback.
 * withMultipart builds a multipart body first and then calls the supplied request function with
 * it.
 */
package org.mule.connectors.restconnect.commons.api.operation;

import java.io.InputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.mule.connectors.restconnect.commons.api.configuration.RestConnectConfiguration;
import org.mule.connectors.restconnect.commons.api.connection.RestConnection;
import org.mule.connectors.restconnect.commons.api.multipart.MultipartPayloadBuilder;
import org.mule.connectors.restconnect.commons.internal.util.RestRequestBuilder;
import org.mule.runtime.api.metadata.MediaType;
import org.mule.runtime.api.metadata.TypedValue;
import org.mule.runtime.extension.api.runtime.operation.Result;
import org.mule.runtime.extension.api.runtime.process.CompletionCallback;
import org.mule.runtime.extension.api.runtime.streaming.StreamingHelper;

/**
 * Base of every generated operation: sends the built request and completes the callback.
 */
public abstract class BaseRestConnectOperation {

  protected void doRequest(RestConnectConfiguration config, RestConnection connection, RestRequestBuilder builder,
                           int responseTimeoutMillis, StreamingHelper streamingHelper,
                           CompletionCallback<InputStream, HttpResponseAttributes> callback) {
    // Returns at once; the callback runs later, when the future completes.
    complete(connection.request(builder, responseTimeoutMillis, resolveDefaultResponseMediaType(config), streamingHelper),
             callback);
  }

  /**
   * Like doRequest, with the response body read as text.
   */
  protected void doVoidRequest(RestConnectConfiguration config, RestConnection connection, RestRequestBuilder builder,
                               int responseTimeoutMillis, StreamingHelper streamingHelper,
                               CompletionCallback<String, HttpResponseAttributes> callback) {
    complete(connection.bodylessRequest(builder, responseTimeoutMillis, resolveDefaultResponseMediaType(config),
                                        streamingHelper),
             callback);
  }

  /**
   * Protected, so a subclass can supply a different default. The connection uses it for responses
   * that carry no Content-Type.
   */
  protected MediaType resolveDefaultResponseMediaType(RestConnectConfiguration config) {
    return config.getDefaultResponseMediaType();
  }

  /**
   * Builds a multipart/form-data body from the parts and hands it, with the callback, to the
   * request; a part that cannot be read fails the callback.
   */
  protected <T> void withMultipart(Function<MultipartPayloadBuilder, MultipartPayloadBuilder> parts,
                                   CompletionCallback<T, HttpResponseAttributes> callback,
                                   BiConsumer<TypedValue<InputStream>, CompletionCallback<T, HttpResponseAttributes>> request) {
    TypedValue<InputStream> body;
    try {
      // A RuntimeException from the parts function or from build fails the callback, and the
      // request is never sent.
      body = parts.apply(new MultipartPayloadBuilder()).build();
    } catch (RuntimeException e) {
      callback.error(e);
      return;
    }
    // Called outside the try, so an exception thrown by the request function itself does not reach
    // the callback through this method.
    request.accept(body, callback);
  }

  private static <T> void complete(CompletableFuture<Result<T, HttpResponseAttributes>> future,
                                   CompletionCallback<T, HttpResponseAttributes> callback) {
    future.whenComplete((result, failure) -> {
      if (failure != null) {
        // Futures derived with thenApply, such as bodylessRequest's, fail with a
        // CompletionException that wraps the real error. Unwrapping it gives the callback the
        // ModuleException with its error type.
        callback.error(failure instanceof CompletionException && failure.getCause() != null ? failure.getCause() : failure);
      } else {
        callback.success(result);
      }
    });
  }
}
