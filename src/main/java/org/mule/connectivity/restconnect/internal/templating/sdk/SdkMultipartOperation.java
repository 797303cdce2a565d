/*
 * Generates a Mule SDK operation whose request body is multipart, with one content parameter per
 * part and an extra filename parameter for each file part. The constructor casts the operation's
 * input metadata to MultipartTypeDefinition and builds the part list once. That list then drives
 * the method parameters and their Javadoc, the builder chain emitted into the operation body, and
 * template application for each part. The generated body wraps the regular operation body in a
 * withMultipart call. That call receives the multipart builder lambda, the callback, and a
 * consumer that gets the built body and a callback named multipartCallback.
 */
package org.mule.connectivity.restconnect.internal.templating.sdk;

import com.squareup.javapoet.CodeBlock;
import com.squareup.javapoet.MethodSpec;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nullable;

import org.mule.connectivity.restconnect.exception.TemplatingException;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorModel;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorOperation;
import org.mule.connectivity.restconnect.internal.connectormodel.parameter.Parameter;
import org.mule.connectivity.restconnect.internal.connectormodel.parameter.ParameterType;
import org.mule.connectivity.restconnect.internal.connectormodel.parameter.PartParameter;
import org.mule.connectivity.restconnect.internal.connectormodel.type.MultipartTypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.TypeDefinition;

public class SdkMultipartOperation extends SdkOperation {

  /**
   * One entry per multipart part, in the model's order; this order fixes both the parameter order
   * and the order of parts in the emitted builder chain.
   */
  private final List<SdkMultipartPart> sdkParts;

  /**
   * Pairs a model part with its generated content parameter and, for file parts only, its filename
   * parameter.
   */
  private static class SdkMultipartPart {

    private final PartParameter partParameter;
    private final SdkContent partContent;
    /**
     * Null for non-file parts; every use below checks the part kind or tests for null first.
     */
    private final SdkParameter partFilename;

    SdkMultipartPart(PartParameter partParameter, SdkContent partContent,
                     @Nullable SdkParameter partFilename) {
      this.partParameter = partParameter;
      this.partContent = partContent;
      this.partFilename = partFilename;
    }

    public PartParameter getPartParameter() {
      return partParameter;
    }

    public SdkContent getPartContent() {
      return partContent;
    }

    public SdkParameter getPartFilename() {
      return partFilename;
    }
  }

  public SdkMultipartOperation(Path outputDir, ConnectorModel connectorModel,
                               SdkConnector sdkConnector, ConnectorOperation operation)
      throws TemplatingException {
    super(outputDir, connectorModel, sdkConnector, operation);
    // The cast throws ClassCastException for any other kind of input metadata.
    MultipartTypeDefinition multipartContent = (MultipartTypeDefinition) operation.getInputMetadata();
    this.sdkParts = buildSdkMultipartParts(outputDir, connectorModel, sdkConnector, operation, multipartContent);
  }

  protected List<SdkMultipartPart> buildSdkMultipartParts(Path outputDir,
                                                          ConnectorModel connectorModel,
                                                          SdkConnector sdkConnector,
                                                          ConnectorOperation operation,
                                                          MultipartTypeDefinition multipartContent)
      throws TemplatingException {
    List<SdkMultipartPart> parts = new ArrayList<>();
    // Only the first part is built as primary, because the flag is cleared after each iteration;
    // with parts A, B and C, only A is primary.
    boolean primary = true;

    for (PartParameter partParameter : multipartContent.getParts()) {
      SdkContent partContent = new SdkContent(outputDir, connectorModel, sdkConnector,
                                              operation, partParameter.getTypeDefinition(),
                                              SdkContent.SdkContentKind.PART, partParameter.getExternalName(),
                                              primary);
      // Filename parameters are created only for file parts and receive the operation's Java class
      // name.
      SdkParameter filenameParameter =
          partParameter.isFilePart()
              ? new SdkParameter(outputDir, connectorModel, sdkConnector, this.getJavaClassName(),
                                 getFilenameParameter(partParameter))
              : null;
      SdkMultipartPart sdkMultipartPart =
          new SdkMultipartPart(partParameter, partContent, filenameParameter);
      parts.add(sdkMultipartPart);
      primary = false;
    }
    return parts;
  }

  private Parameter getFilenameParameter(PartParameter partParameter) {
    // For a part with display name 'Doc' and external name 'doc', this gives 'Doc Filename' and
    // 'doc-part-filename'. It is a string-typed PART parameter.
    return new Parameter(partParameter.getDisplayName() + " Filename",
                         partParameter.getExternalName() + "-part-filename",
                         ParameterType.PART, TypeDefinition.simpleStringType(),
                         "The name of the file being sent in the '" + partParameter.getDisplayName()
                             + "' part. (just the name, do not include path).",
                         true, null, false,
                         new LinkedList<>());
  }

  @Override
  protected void addSetBodyMethod(CodeBlock.Builder methodBody) {
    // 'body' is the first parameter of the consumer lambda emitted by generateOperationMethodBody,
    // i.e. the built multipart body; the streaming type is taken from overrides.
    methodBody.add(".setBody(body, overrides.getStreamingType())");

  }

  @Override
  public CodeBlock generateOperationMethodBody() {
    // The inherited generator receives 'multipartCallback' as the callback name, so the inner code
    // uses the lambda's second parameter and not the outer callback.
    CodeBlock consumerBody = this.generateOperationMethodBody("multipartCallback");
    // Emits roughly withMultipart(builder -> builder.addPart(...)...setBoundary(...) , callback,
    // (body, multipartCallback) -> { <inner body> });.
    return CodeBlock
        .builder().add("withMultipart(builder -> $L , callback, (body, multipartCallback) -> { $L "
            + "});", generateMultipartBuilderCodeBlock(), consumerBody)
        .build();
  }

  protected CodeBlock generateMultipartBuilderCodeBlock() {
    // Always starts with 'builder', so with no parts the lambda just returns the bare builder.
    CodeBlock.Builder multipartBuilderCodeBlockBuilder = CodeBlock.builder().add("builder");
    if (!sdkParts.isEmpty()) {
      for (SdkMultipartPart sdkPart : sdkParts) {
        // A file part 'doc' emits .addFilePart("doc", <filename getter>, <content variable>);
        // other parts emit .addPart with only the name and content variable.
        if (sdkPart.getPartParameter().isFilePart()) {
          multipartBuilderCodeBlockBuilder
              .add(".addFilePart($S, $L, $L)",
                   sdkPart.getPartParameter().getExternalName(),
                   sdkPart.getPartFilename().getStringValueGetter(),
                   sdkPart.getPartContent().getContentParameterJavaName());
        } else {
          multipartBuilderCodeBlockBuilder
              .add(".addPart($S, $L)",
                   sdkPart.getPartParameter().getExternalName(),
                   sdkPart.getPartContent().getContentParameterJavaName());
        }
      }
      // The boundary is a fixed literal, identical in every generated operation, and is set only
      // when at least one part exists.
      multipartBuilderCodeBlockBuilder.add(".setBoundary(\"__rc2_34b212\")");
    }
    return multipartBuilderCodeBlockBuilder.build();

  }



  @Override
  protected void addContentParameters(CodeBlock.Builder javaDoc, MethodSpec.Builder methodBuilder) {
    // For each part, the content parameter comes first, followed by its filename parameter when
    // present, with a Javadoc @param line for each.
    for (SdkMultipartPart sdkPart : sdkParts) {
      methodBuilder.addParameter(sdkPart.getPartContent().generateContentParameter());
      javaDoc.add(PARAM_DOC_NAME_DESCRIPTION,
                  sdkPart.getPartContent().getContentParameterJavaName(),
                  "The content of the '" + sdkPart.getPartParameter().getDisplayName() + "' part.");
      if (sdkPart.getPartFilename() != null) {
        methodBuilder.addParameter(sdkPart.getPartFilename().generateParameterParameter().build());
        javaDoc.add(PARAM_DOC_NAME_DESCRIPTION,
                    sdkPart.getPartFilename().getJavaName(),
                    "The filename of the '" + sdkPart.getPartParameter().getDisplayName()
                        + "' part (just the name, do not include path).");
      }
    }

  }

  @Override
  protected SdkContent buildContent(Path outputDir,
                                    ConnectorModel connectorModel, SdkConnector sdkConnector,
                                    ConnectorOperation operation) {
    // This operation has no single content object; each part's SdkContent is held in sdkParts
    // instead.
    return null;
  }

  @Override
  public void applyTemplates() throws TemplatingException {
    // Part contents and filename parameters apply their templates before the superclass generates
    // the operation itself.
    for (SdkMultipartPart sdkPart : sdkParts) {
      sdkPart.getPartContent().applyTemplates();
      if (sdkPart.getPartFilename() != null) {
        sdkPart.getPartFilename().applyTemplates();
      }
    }
    super.applyTemplates();
  }
}
