/*
 * Cursor-style paging. The marker starts null, so the first request carries no token parameter,
 * because RestRequestBuilder.addQueryParam skips null values. After each non-empty page, advance
 * evaluates the next-token expression against that page's response. The result becomes the marker
 * sent with the following request.
 */
package org.mule.connectors.restconnect.commons.api.operation.paging;

import java.util.List;
import java.util.function.Function;

import org.mule.connectors.restconnect.commons.api.connection.RestConnection;
import org.mule.connectors.restconnect.commons.internal.util.RestConnectUtils;
import org.mule.connectors.restconnect.commons.internal.util.RestRequestBuilder;
import org.mule.runtime.api.el.BindingContext;
import org.mule.runtime.api.el.ExpressionLanguage;
import org.mule.runtime.api.metadata.DataType;
import org.mule.runtime.api.metadata.MediaType;
import org.mule.runtime.api.metadata.TypedValue;
import org.mule.runtime.extension.api.runtime.streaming.StreamingHelper;

/**
 * Sends no marker for the first page, then the token that the next-token expression reads from
 * each response; an empty token ends the paging.
 */
public class MarkerPagingProvider extends RestConnectPagingProvider {

  private final String nextTokenExpression;
  /**
   * The token taken from the last response. It is null before the first page.
   */
  private String marker;

  public MarkerPagingProvider(String nextTokenParamName, String nextTokenExpression,
                              Function<RestConnection, RestRequestBuilder> requestFactory,
                              ExpressionLanguage expressionLanguage, StreamingHelper streamingHelper,
                              String payloadExpression, MediaType defaultMediaType, int responseTimeout) {
    super(nextTokenParamName, requestFactory, expressionLanguage, streamingHelper, payloadExpression,
          defaultMediaType, responseTimeout);
    this.nextTokenExpression = nextTokenExpression;
  }

  @Override
  protected String getParameterValue() {
    return marker;
  }

  @Override
  protected boolean advance(List<TypedValue<String>> page, BindingContext context) {
    // The expression sees the payload and attributes bindings built in getPage. For example, if
    // payload.next gives abc, the next request sends the parameter as abc. A null or blank result
    // returns false, and the base class stops.
    Object token = expressionLanguage.evaluate(nextTokenExpression, DataType.STRING, context).getValue();
    marker = token == null ? null : token.toString();
    return RestConnectUtils.isNotBlank(marker);
  }
}
