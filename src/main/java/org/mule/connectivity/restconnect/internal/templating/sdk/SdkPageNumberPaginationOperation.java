/*
 * Page-number variant of a paged operation. It names PageNumberPagingProvider, reads the token
 * query parameter from the pagination entry pageNumberParamName, and exposes a starting argument
 * called initialPageNumber with its summary. The paging statement, initial value and payload
 * expression come from the base class.
 */
package org.mule.connectivity.restconnect.internal.templating.sdk;

import java.nio.file.Path;

import org.mule.connectivity.restconnect.exception.TemplatingException;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorModel;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorOperation;
import org.mule.connectivity.restconnect.internal.connectormodel.pagination.OutPaginationParameter;
import org.mule.connectors.restconnect.commons.api.operation.paging.PageNumberPagingProvider;

public class SdkPageNumberPaginationOperation extends AbstractSdkPaginationOperation {

  public SdkPageNumberPaginationOperation(Path outputDir, ConnectorModel connectorModel, SdkConnector sdkConnector,
                                      ConnectorOperation operation)
      throws TemplatingException {
    super(outputDir, connectorModel, sdkConnector, operation);
  }

  @Override
  public String getInitialPagingParameterSummary() {
    return "The number of the first page to return";
  }

  @Override
  public Class<?> getPagingProvider() {
    return PageNumberPagingProvider.class;
  }

  @Override
  public String getTokenParamName() {
    // The cast throws ClassCastException if pageNumberParamName is stored as another parameter
    // class.
    return ((OutPaginationParameter) getPagination().getParameter("pageNumberParamName")).getValue();
  }

  @Override
  public String getInitialParamName() {
    // This is the generated starting argument, which is separate from the query parameter name
    // above.
    return "initialPageNumber";
  }
}
