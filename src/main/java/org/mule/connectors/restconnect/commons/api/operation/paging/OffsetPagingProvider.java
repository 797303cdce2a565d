/*
 * Offset paging. getParameterValue sends the current offset as text, and advance moves it on by
 * the number of items split from the page. advance always returns true, so paging ends only when
 * the base class gets an empty page.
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
 * Sends the offset of the first item wanted, advanced by the number of items read.
 */
public class OffsetPagingProvider extends RestConnectPagingProvider {

  private int offset;

  public OffsetPagingProvider(String offsetParamName, int initialOffset,
                              Function<RestConnection, RestRequestBuilder> requestFactory,
                              ExpressionLanguage expressionLanguage, StreamingHelper streamingHelper,
                              String payloadExpression, MediaType defaultMediaType, int responseTimeout) {
    super(offsetParamName, requestFactory, expressionLanguage, streamingHelper, payloadExpression, defaultMediaType,
          responseTimeout);
    this.offset = initialOffset;
  }

  @Override
  protected String getParameterValue() {
    return String.valueOf(offset);
  }

  @Override
  protected boolean advance(List<TypedValue<String>> page, BindingContext context) {
    // This counts items, not requests. Starting at 0 with pages of 25, 25 and 10 items, the
    // requests send 0, 25, 50 and then 60. An empty page at 60 ends paging without moving the
    // offset again.
    offset += page.size();
    return true;
  }
}
