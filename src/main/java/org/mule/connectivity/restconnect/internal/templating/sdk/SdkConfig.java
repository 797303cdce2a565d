/*
 * Generates the connector's configuration class and drives generation of its connection providers
 * and operations. The constructor creates one SdkConnectionProvider per distinct security scheme
 * used by any operation. It also creates one operation generator per operation through
 * SdkOperationFactory. applyTemplates writes the configuration class, whose @Operations and
 * @ConnectionProviders annotations list those generated classes, and then runs each child's
 * templates.
 */
package org.mule.connectivity.restconnect.internal.templating.sdk;

import com.squareup.javapoet.AnnotationSpec;
import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.CodeBlock;
import com.squareup.javapoet.TypeSpec;

import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.lang.model.element.Modifier;

import org.mule.connectivity.restconnect.exception.TemplatingException;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorModel;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorOperation;
import org.mule.connectivity.restconnect.internal.templating.JavaTemplateEntity;
import org.mule.connectors.restconnect.commons.api.configuration.RestConnectConfiguration;
import org.mule.runtime.extension.api.annotation.Configuration;
import org.mule.runtime.extension.api.annotation.Operations;
import org.mule.runtime.extension.api.annotation.connectivity.ConnectionProviders;

public class SdkConfig extends JavaTemplateEntity {

  private final SdkConnector connector;
  private final List<SdkConnectionProvider> connectionProviders;
  private final List<AbstractSdkOperation> operations;

  public SdkConfig(Path outputDir, ConnectorModel connectorModel, SdkConnector sdkConnector)
      throws TemplatingException {
    super(outputDir, connectorModel);
    this.connector = sdkConnector;
    // distinct relies on the schemes' equals, so a scheme shared by several operations yields one
    // provider. Order follows each scheme's first appearance across the operations.
    this.connectionProviders = connectorModel.getOperations().stream()
        .map(ConnectorOperation::getSecuritySchemes)
        .flatMap(Collection::stream)
        .distinct()
        .map(scheme -> new SdkConnectionProvider(outputDir, connectorModel, sdkConnector, scheme))
        .collect(Collectors.toList());
    // One generator per operation, in model order; this list fixes the order of classes in
    // @Operations.
    this.operations = new LinkedList<>();
    for (ConnectorOperation operation : connectorModel.getOperations()) {
      this.operations.add(SdkOperationFactory.create(outputDir, connectorModel, sdkConnector, operation));
    }
  }

  public String getJavaClassName() {
    // Example: PetstoreConnector gives PetstoreConfiguration, and Petstore without the suffix also
    // gives PetstoreConfiguration.
    String baseName = connector.getJavaName().endsWith("Connector")
        ? connector.getJavaName().substring(0, connector.getJavaName().length() - "Connector".length())
        : connector.getJavaName();

    return baseName + "Configuration";
  }

  public String getPackage() {
    return connectorModel.getBasePackage() + "." + "internal" + "." + "config";
  }

  @Override
  public void applyTemplates() throws TemplatingException {
    // The configuration class names the provider and operation classes only through ClassName
    // references, so their files need not be written before it.
    generateConfigClass();
    for (SdkConnectionProvider connectionProvider : connectionProviders) {
      connectionProvider.applyTemplates();
    }
    for (AbstractSdkOperation operation : operations) {
      operation.applyTemplates();
    }
  }

  private void generateConfigClass() throws TemplatingException {
    TypeSpec.Builder configClassBuilder = TypeSpec.classBuilder(getJavaClassName())
        .addModifiers(Modifier.PUBLIC)
        .superclass(RestConnectConfiguration.class)
        .addAnnotation(getConfigurationAnnotation())
        .addAnnotation(getOperationsAnnotation())
        .addAnnotation(getConnectionProvidersAnnotation());

    writeClassToFile(configClassBuilder.build(), getPackage());
  }

  private AnnotationSpec getOperationsAnnotation() {
    CodeBlock.Builder codeBlock = CodeBlock.builder();
    codeBlock.add("{");
    // Builds an array initializer such as {A.class,B.class}, with commas only between elements; an
    // empty list gives {}.
    for (int i = 0; i < operations.size(); i++) {
      AbstractSdkOperation operation = operations.get(i);
      codeBlock.add("$T.class", ClassName.get(operation.getPackage(), operation.getJavaClassName()));
      if (i < operations.size() - 1) {
        codeBlock.add(",");
      }
    }
    codeBlock.add("}");

    return AnnotationSpec.builder(Operations.class)
        .addMember("value", codeBlock.build())
        .build();
  }

  private AnnotationSpec getConnectionProvidersAnnotation() {
    CodeBlock.Builder codeBlock = CodeBlock.builder();
    codeBlock.add("{");
    // Same array construction as for operations, using each provider's package and class name.
    for (int i = 0; i < connectionProviders.size(); i++) {
      SdkConnectionProvider connectionProvider = connectionProviders.get(i);
      codeBlock.add("$T.class", ClassName.get(connectionProvider.getPackage(), connectionProvider.getJavaClassName()));
      if (i < connectionProviders.size() - 1) {
        codeBlock.add(",");
      }
    }
    codeBlock.add("}");

    return AnnotationSpec.builder(ConnectionProviders.class)
        .addMember("value", codeBlock.build())
        .build();
  }

  private AnnotationSpec getConfigurationAnnotation() {
    return AnnotationSpec.builder(Configuration.class).build();
  }
}
