/*
 * Decides which template class generates an operation through one static method. The checks run in
 * a fixed order: a multipart input body comes first, then the pagination named by the operation,
 * and finally the plain template. A pagination type outside the three handled kinds stops
 * generation with a TemplatingException.
 */
package org.mule.connectivity.restconnect.internal.templating.sdk;

import java.nio.file.Path;

import org.mule.connectivity.restconnect.exception.TemplatingException;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorModel;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorOperation;
import org.mule.connectivity.restconnect.internal.connectormodel.pagination.Pagination;
import org.mule.connectivity.restconnect.internal.connectormodel.type.MultipartTypeDefinition;

/**
 * Picks the operation template: multipart body, one of the paging kinds, or plain.
 */
public class SdkOperationFactory {

  private SdkOperationFactory() {}

  public static AbstractSdkOperation create(Path outputDir, ConnectorModel connectorModel, SdkConnector sdkConnector,
                                            ConnectorOperation operation)
      throws TemplatingException {
    // This check runs before pagination is looked up, so a multipart operation that also names a
    // pagination still gets the multipart template.
    if (operation.getInputMetadata() instanceof MultipartTypeDefinition) {
      return new SdkMultipartOperation(outputDir, connectorModel, sdkConnector, operation);
    }
    // The operation holds only a reference to a pagination, which the connector model resolves. A
    // null result means the operation is not paged.
    Pagination pagination = connectorModel.getPagination(operation.getPagination());
    if (pagination == null) {
      return new SdkOperation(outputDir, connectorModel, sdkConnector, operation);
    }
    switch (pagination.getType()) {
      case OFFSET:
        return new SdkOffsetPaginationOperation(outputDir, connectorModel, sdkConnector, operation);
      case PAGE_NUMBER:
        return new SdkPageNumberPaginationOperation(outputDir, connectorModel, sdkConnector, operation);
      case MARKER:
        return new SdkMarkerPaginationOperation(outputDir, connectorModel, sdkConnector, operation);
      // Any other enum value aborts with the type in the message instead of falling back to a
      // plain operation.
      default:
        throw new TemplatingException("Pagination type not supported: " + pagination.getType());
    }
  }
}
