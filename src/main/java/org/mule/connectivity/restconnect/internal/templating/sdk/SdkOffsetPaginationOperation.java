/*
 * Offset-paging variant of a paged operation. It names OffsetPagingProvider, reads the token query
 * parameter from the pagination entry offsetParamName, and exposes a starting argument called
 * initialOffset with its summary. The paging statement, initial value and payload expression are
 * not overridden, so they come from the base class.
 */
package org.mule.connectivity.restconnect.internal.templating.sdk;

import java.nio.file.Path;

import org.mule.connectivity.restconnect.exception.TemplatingException;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorModel;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorOperation;
import org.mule.connectivity.restconnect.internal.connectormodel.pagination.OutPaginationParameter;
import org.mule.connectors.restconnect.commons.api.operation.paging.OffsetPagingProvider;

public class SdkOffsetPaginationOperation extends AbstractSdkPaginationOperation {

  public SdkOffsetPaginationOperation(Path outputDir, ConnectorModel connectorModel, SdkConnector sdkConnector,
                                      ConnectorOperation operation)
      throws TemplatingException {
    super(outputDir, connectorModel, sdkConnector, operation);
  }

  @Override
  public String getInitialPagingParameterSummary() {
    return "The offset of the first item to return";
  }

  @Override
  public Class<?> getPagingProvider() {
    return OffsetPagingProvider.class;
  }

  @Override
  public String getTokenParamName() {
    // The cast throws ClassCastException if offsetParamName is stored as another parameter class.
    return ((OutPaginationParameter) getPagination().getParameter("offsetParamName")).getValue();
  }

  @Override
  public String getInitialParamName() {
    // This is the name of the generated starting argument, not the query parameter name returned
    // by getTokenParamName.
    return "initialOffset";
  }
}
