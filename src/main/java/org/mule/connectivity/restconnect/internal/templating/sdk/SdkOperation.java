package org.mule.connectivity.restconnect.internal.templating.sdk;

import com.squareup.javapoet.CodeBlock;
import com.squareup.javapoet.FieldSpec;
import com.squareup.javapoet.ParameterSpec;
import com.squareup.javapoet.TypeName;

import java.nio.file.Path;

import org.mule.connectivity.restconnect.exception.TemplatingException;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorModel;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorOperation;

/**
 * A plain (not paged) operation: builds the request and hands it with the callback to the runtime
 * library.
 */
public class SdkOperation extends AbstractSdkOperation {

  public SdkOperation(Path outputDir, ConnectorModel connectorModel, SdkConnector sdkConnector, ConnectorOperation operation)
      throws TemplatingException {
    super(outputDir, connectorModel, sdkConnector, operation);
  }

  @Override
  public FieldSpec generateExpressionLanguageField() {
    return null;
  }

  @Override
  public ParameterSpec generateInitialPagingParameter() {
    return null;
  }

  @Override
  public TypeName generateMethodReturn() {
    return null;
  }

  @Override
  public CodeBlock generateOperationMethodBody() {
    return generateOperationMethodBody("callback");
  }

  /**
   * Ends the common body with doRequest when the callback carries an InputStream (the condition of
   * generateCompletionCallbackParameter), else with doVoidRequest.
   */
  protected CodeBlock generateOperationMethodBody(String callbackName) {
    boolean streamCallback = !isVoidOperation() && (outputMetadataResolver != null || operationMethodRequiresBody());
    return generateCommonOperationMethodBody()
        .addStatement("$L(config, connection, builder, overrides.getResponseTimeoutAsMillis(), streamingHelper, $L)",
                      streamCallback ? "doRequest" : "doVoidRequest", callbackName)
        .build();
  }
}
