/*
 * Page-number paging. The current number is sent as text, and advance adds one after each
 * non-empty page. advance never returns false, so only an empty page ends paging.
 */
package org.mule.connectors.restconnect.commons.api.operation.paging;

import java.util.List;
import java.util.function.Function;

import org.mule.connectors.restconnect.commons.api.connection.RestConnection;
import org.mule.connectors.restconnect.commons.internal.util.RestRequestBuilder;
import org.mule.runtime.api.el.BindingContext;
import org.mule.runtime.api.el.ExpressionLanguage;
import org.mule.runtime.api.metadata.MediaType;
import org.mule.runtime.api.metadata.TypedValue;
import org.mule.runtime.extension.api.runtime.streaming.StreamingHelper;

/**
 * Sends the page number, advanced by one per page.
 */
public class PageNumberPagingProvider extends RestConnectPagingProvider {

  private int pageNumber;

  public PageNumberPagingProvider(String pageNumberParamName, int initialPageNumber,
                                  Function<RestConnection, RestRequestBuilder> requestFactory,
                                  ExpressionLanguage expressionLanguage, StreamingHelper streamingHelper,
                                  String payloadExpression, MediaType defaultMediaType, int responseTimeout) {
    super(pageNumberParamName, requestFactory, expressionLanguage, streamingHelper, payloadExpression,
          defaultMediaType, responseTimeout);
    this.pageNumber = initialPageNumber;
  }

  @Override
  protected String getParameterValue() {
    return String.valueOf(pageNumber);
  }

  @Override
  protected boolean advance(List<TypedValue<String>> page, BindingContext context) {
    // The page's contents are ignored. With an initial number of 1, the requests send 1, 2, 3 and
    // so on until a page splits into no items. The number does not move past that empty page,
    // because the base class skips advance for it.
    pageNumber++;
    return true;
  }
}
