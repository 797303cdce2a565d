/*
 * Models the content parameter of one generated operation, either the request body or one
 * multipart part. Its resolver is created in the constructor, so generateContentParameter can
 * refer to the resolver's generated class name before any file is written.
 * generateContentParameter returns a TypedValue<InputStream> parameter annotated for that kind.
 * applyTemplates writes only the resolver class; the parameter itself is handed back to the
 * caller.
 */
package org.mule.connectivity.restconnect.internal.templating.sdk;

import com.squareup.javapoet.AnnotationSpec;
import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.ParameterSpec;
import com.squareup.javapoet.ParameterizedTypeName;

import java.io.InputStream;
import java.nio.file.Path;

import org.mule.connectivity.restconnect.exception.TemplatingException;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorModel;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorOperation;
import org.mule.connectivity.restconnect.internal.connectormodel.type.TypeDefinition;
import org.mule.connectivity.restconnect.internal.templating.JavaTemplateEntity;
import org.mule.connectivity.restconnect.internal.util.JavaUtils;
import org.mule.connectivity.restconnect.internal.webapi.util.XmlUtils;
import org.mule.runtime.api.metadata.TypedValue;
import org.mule.runtime.extension.api.annotation.metadata.TypeResolver;
import org.mule.runtime.extension.api.annotation.param.Content;
import org.mule.runtime.extension.api.annotation.param.display.DisplayName;

/**
 * The body parameter of an operation (its input metadata) or of one multipart part, with its input
 * metadata resolver.
 */
public class SdkContent extends JavaTemplateEntity {

  /**
   * INPUT_METADATA is the operation body; PART is one multipart part, which also gets a display
   * name and a primary flag.
   */
  public enum SdkContentKind {
    INPUT_METADATA, PART
  }

  private final SdkContentKind kind;
  private final String partName;
  private final boolean primary;
  private final SdkInputMetadataResolver inputMetadataResolver;

  public SdkContent(Path outputDir, ConnectorModel connectorModel, SdkConnector sdkConnector, ConnectorOperation operation)
      throws TemplatingException {
    // Body form: takes its type from the operation's input metadata, with an empty part name and
    // primary set.
    this(outputDir, connectorModel, sdkConnector, operation, operation.getInputMetadata(),
         SdkContentKind.INPUT_METADATA, "", true);
  }

  public SdkContent(Path outputDir, ConnectorModel connectorModel, SdkConnector sdkConnector, ConnectorOperation operation,
                    TypeDefinition typeDefinition, SdkContentKind kind, String partName, boolean primary)
      throws TemplatingException {
    super(outputDir, connectorModel);
    this.kind = kind;
    this.partName = partName;
    this.primary = primary;
    // The part name is also passed to the resolver, so each part gets its own resolver class next
    // to the body's.
    this.inputMetadataResolver =
        new SdkInputMetadataResolver(outputDir, connectorModel, sdkConnector, operation, typeDefinition, partName);
  }

  /**
   * "content" for a body; a part named "file" gives "filePart".
   */
  public String getContentParameterJavaName() {
    // The part name is first made into an XML name and then into lower camel case, so the result
    // is a valid Java identifier ending in Part.
    return kind == SdkContentKind.PART
        ? JavaUtils.getJavaLowerCamelNameFromXml(XmlUtils.getXmlName(partName)) + "Part"
        : "content";
  }

  public ParameterSpec generateContentParameter() {
    AnnotationSpec.Builder contentAnnotation = AnnotationSpec.builder(Content.class);
    ParameterSpec.Builder parameter = ParameterSpec
        .builder(ParameterizedTypeName.get(TypedValue.class, InputStream.class), getContentParameterJavaName());
    if (kind == SdkContentKind.PART) {
      // $L writes the boolean literally, giving primary = true or primary = false.
      contentAnnotation.addMember("primary", "$L", primary);
      // The display name shows the part name exactly as the descriptor gave it, not the Java name.
      parameter.addAnnotation(contentAnnotation.build())
          .addAnnotation(AnnotationSpec.builder(DisplayName.class).addMember("value", "$S", partName).build());
    } else {
      parameter.addAnnotation(contentAnnotation.build());
    }
    // When no resolver is needed, as for binary file content, no TypeResolver annotation is added.
    if (inputMetadataResolver.getRequiresMetadataResolver()) {
      parameter.addAnnotation(AnnotationSpec.builder(TypeResolver.class)
          .addMember("value", "$T.class",
                     ClassName.get(inputMetadataResolver.getPackage(), inputMetadataResolver.getClassName()))
          .build());
    }
    return parameter.build();
  }

  @Override
  public void applyTemplates() throws TemplatingException {
    inputMetadataResolver.applyTemplates();
  }
}
