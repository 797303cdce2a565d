package org.mule.connectivity.restconnect.internal.templating.sdk;

import java.nio.file.Path;

import org.mule.connectivity.restconnect.exception.TemplatingException;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorModel;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorOperation;
import org.mule.connectivity.restconnect.internal.connectormodel.type.ArrayTypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.TypeDefinition;

/**
 * Output resolver of a paged operation: the operation yields the items one by one, so an array
 * output is described by its item type.
 */
public class SdkPagingMetadataResolver extends SdkOutputMetadataResolver {

  public SdkPagingMetadataResolver(Path outputDir, ConnectorModel connectorModel, SdkConnector sdkConnector,
                                   ConnectorOperation operation, TypeDefinition typeDefinition)
      throws TemplatingException {
    super(outputDir, connectorModel, sdkConnector, operation,
          typeDefinition instanceof ArrayTypeDefinition ? ((ArrayTypeDefinition) typeDefinition).getInnerType()
              : typeDefinition);
  }
}
