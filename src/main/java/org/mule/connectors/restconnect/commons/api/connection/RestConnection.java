/*
 * Declares what a REST connector connection offers: sending a request asynchronously with a
 * response timeout, a default response media type and a streaming helper; checking connectivity;
 * reporting the base URI; and stopping.
 */
package org.mule.connectors.restconnect.commons.api.connection;

import java.io.InputStream;
import java.util.concurrent.CompletableFuture;

import org.mule.connectors.restconnect.commons.api.connection.validation.ConnectionValidationSettings;
import org.mule.connectors.restconnect.commons.api.operation.HttpResponseAttributes;
import org.mule.connectors.restconnect.commons.internal.util.RestRequestBuilder;
import org.mule.runtime.api.connection.ConnectionValidationResult;
import org.mule.runtime.api.metadata.MediaType;
import org.mule.runtime.extension.api.runtime.operation.Result;
import org.mule.runtime.extension.api.runtime.streaming.StreamingHelper;

public interface RestConnection {


  CompletableFuture<Result<InputStream, HttpResponseAttributes>> request(RestRequestBuilder restRequestBuilder,
                                                                         int responseTimeout,
                                                                         MediaType defaultResponseMediaType,
                                                                         StreamingHelper streamingHelper);

  /**
   * Takes the same inputs as request, but the future's result carries a String payload instead of
   * an InputStream.
   */
  CompletableFuture<Result<String, HttpResponseAttributes>> bodylessRequest(RestRequestBuilder restRequestBuilder,
                                                                            int responseTimeout,
                                                                            MediaType defaultResponseMediaType,
                                                                            StreamingHelper streamingHelper);

  /**
   * Unlike the request methods, this returns its ConnectionValidationResult directly rather than
   * as a future, and it uses the given settings and timeout.
   */
  ConnectionValidationResult validate(ConnectionValidationSettings settings, int responseTimeout);

  String getBaseUri();

  void stop();
}
