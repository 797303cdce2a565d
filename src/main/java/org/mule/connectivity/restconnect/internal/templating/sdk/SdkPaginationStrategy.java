package org.mule.connectivity.restconnect.internal.templating.sdk;

import com.squareup.javapoet.CodeBlock;

/**
 * What a paged operation needs to know of its paging kind.
 */
public interface SdkPaginationStrategy {

  /**
   * The statement that returns the paging provider.
   */
  CodeBlock getPagingMethodOperation();

  Class<?> getPagingProvider();

  /**
   * The query parameter that carries the paging token (offset, page number or marker).
   */
  String getTokenParamName();

  /**
   * The name of the pagination parameter (and generated argument) holding the first value, or null.
   */
  String getInitialParamName();

  String getInitialValue();

  String getPayloadExpression();
}
