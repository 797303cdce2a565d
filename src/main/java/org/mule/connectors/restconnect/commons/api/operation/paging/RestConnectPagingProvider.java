/*
 * Base of the paging strategies. getPage builds a request from the factory, adds the subclass's
 * paging value as a query parameter, sends the request without a body and waits for the response.
 * The payload and attributes are bound into an expression context, and the payload expression
 * splits the payload into items. Each item becomes a String value that keeps the item's data type.
 * Subclasses supply only the parameter value and advance, which receives the same context so it
 * can read the response.
 */
package org.mule.connectors.restconnect.commons.api.operation.paging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletionException;
import java.util.function.Function;

import org.mule.connectors.restconnect.commons.api.connection.RestConnection;
import org.mule.connectors.restconnect.commons.api.operation.HttpResponseAttributes;
import org.mule.connectors.restconnect.commons.internal.util.RestRequestBuilder;
import org.mule.runtime.api.el.BindingContext;
import org.mule.runtime.api.el.ExpressionLanguage;
import org.mule.runtime.api.metadata.DataType;
import org.mule.runtime.api.metadata.MediaType;
import org.mule.runtime.api.metadata.TypedValue;
import org.mule.runtime.extension.api.runtime.operation.Result;
import org.mule.runtime.extension.api.runtime.streaming.PagingProvider;
import org.mule.runtime.extension.api.runtime.streaming.StreamingHelper;

/**
 * Takes each page through the request factory on the given connection, with the paging query
 * parameter added, and splits the items that the payload expression selects (whole payload when
 * it is null) into one value each. Paging stops after an empty page or when advance says so.
 */
public abstract class RestConnectPagingProvider implements PagingProvider<RestConnection, TypedValue<String>> {

  private final String parameterName;
  private final Function<RestConnection, RestRequestBuilder> requestFactory;
  protected final ExpressionLanguage expressionLanguage;
  private final StreamingHelper streamingHelper;
  private final String payloadExpression;
  private final MediaType defaultMediaType;
  private final int responseTimeout;
  /**
   * Set once a page is empty or advance returns false, and never reset. Every later getPage
   * returns an empty list without sending a request.
   */
  private boolean stopped;

  protected RestConnectPagingProvider(String parameterName, Function<RestConnection, RestRequestBuilder> requestFactory,
                                      ExpressionLanguage expressionLanguage, StreamingHelper streamingHelper,
                                      String payloadExpression, MediaType defaultMediaType, int responseTimeout) {
    this.parameterName = parameterName;
    this.requestFactory = requestFactory;
    this.expressionLanguage = expressionLanguage;
    this.streamingHelper = streamingHelper;
    // With no payload expression, the whole payload is split into items.
    this.payloadExpression = payloadExpression != null ? payloadExpression : "#[payload]";
    this.defaultMediaType = defaultMediaType;
    this.responseTimeout = responseTimeout;
  }

  @Override
  public List<TypedValue<String>> getPage(RestConnection connection) {
    if (stopped) {
      return Collections.emptyList();
    }
    RestRequestBuilder builder = requestFactory.apply(connection).addQueryParam(parameterName, getParameterValue());
    Result<String, HttpResponseAttributes> result;
    try {
      // join blocks until the response arrives and reports a failure as a CompletionException.
      result = connection.bodylessRequest(builder, responseTimeout, defaultMediaType, streamingHelper).join();
    } catch (CompletionException e) {
      // Rethrows the underlying runtime error so callers see it directly. A checked cause stays
      // wrapped in the CompletionException.
      throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : e;
    }
    BindingContext context = BindingContext.builder()
        .addBinding("payload", new TypedValue<>(result.getOutput(),
                                                DataType.builder().mediaType(result.getMediaType().get()).build()))
        .addBinding("attributes", TypedValue.of(result.getAttributes().orElse(null)))
        .build();
    List<TypedValue<String>> page = new ArrayList<>();
    expressionLanguage.split(payloadExpression, context)
        .forEachRemaining(item -> page.add(new TypedValue<>(String.valueOf(item.getValue()), item.getDataType())));
    // The empty check comes first, so advance is never called for an empty page and subclass
    // counters do not move past the end.
    stopped = page.isEmpty() || !advance(page, context);
    return page;
  }

  /**
   * The paging parameter's value for the next page; null sends none.
   */
  protected abstract String getParameterValue();

  /**
   * Moves past the page just read; false when no page follows.
   */
  protected abstract boolean advance(List<TypedValue<String>> page, BindingContext context);
}
