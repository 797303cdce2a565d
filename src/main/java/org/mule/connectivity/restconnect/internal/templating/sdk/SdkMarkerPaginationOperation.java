/*
 * Supplies the marker-paging variant of a paged operation to its base class. It names
 * MarkerPagingProvider as the runtime provider and reads two values from the operation's
 * pagination: the query parameter that carries the marker, and the expression that pulls the next
 * marker from a response. It then emits the single return statement that builds the provider from
 * them. Marker paging has no starting value, so the initial-parameter summary, the initial
 * parameter and its name are all null here.
 */
package org.mule.connectivity.restconnect.internal.templating.sdk;

import com.squareup.javapoet.CodeBlock;
import com.squareup.javapoet.ParameterSpec;

import java.nio.file.Path;

import org.mule.connectivity.restconnect.exception.TemplatingException;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorModel;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorOperation;
import org.mule.connectivity.restconnect.internal.connectormodel.pagination.InPaginationParameter;
import org.mule.connectivity.restconnect.internal.connectormodel.pagination.OutPaginationParameter;
import org.mule.connectors.restconnect.commons.api.operation.paging.MarkerPagingProvider;

/**
 * Marker paging has no first value: the first page is asked without the marker, and each next
 * marker is read from the response with the next-token expression.
 */
public class SdkMarkerPaginationOperation extends AbstractSdkPaginationOperation {

  public SdkMarkerPaginationOperation(Path outputDir, ConnectorModel connectorModel, SdkConnector sdkConnector,
                                      ConnectorOperation operation)
      throws TemplatingException {
    super(outputDir, connectorModel, sdkConnector, operation);
  }

  @Override
  public String getInitialPagingParameterSummary() {
    return null;
  }

  @Override
  public ParameterSpec generateInitialPagingParameter() {
    return null;
  }

  @Override
  public CodeBlock getPagingMethodOperation() {
    // The format arguments fill the placeholders in order: $T is the provider class, which
    // JavaPoet also imports. The three $S are the token parameter name, the next-token expression
    // and the payload expression, each emitted as a quoted, escaped Java string. requestFactory,
    // expressionLanguage, streamingHelper, config and overrides are emitted as bare names, so the
    // generated method must have them in scope.
    return CodeBlock.builder()
        .addStatement("return new $T($S, $S, requestFactory, expressionLanguage, streamingHelper, $S, "
            + "resolveDefaultResponseMediaType(config), overrides.getResponseTimeoutAsMillis())",
                      getPagingProvider(),
                      getTokenParamName(),
                      ((InPaginationParameter) getPagination().getParameter("nextTokenExpression"))
                          .getValueExtraction().getContent(),
                      getPayloadExpression())
        .build();
  }

  @Override
  public Class<?> getPagingProvider() {
    return MarkerPagingProvider.class;
  }

  @Override
  public String getTokenParamName() {
    // The cast throws ClassCastException if nextTokenParamName is stored as another parameter
    // class.
    return ((OutPaginationParameter) getPagination().getParameter("nextTokenParamName")).getValue();
  }

  @Override
  public String getInitialParamName() {
    return null;
  }
}
