/*
 * Generates the Java source of one connector operation class with JavaPoet. The constructor wraps
 * every URI parameter, query parameter and header of the ConnectorOperation in an SdkParameter,
 * and adds optional content and output metadata resolver helpers. applyTemplates renders those
 * helpers and an MTF test first, then builds a class extending BaseRestConnectOperation and writes
 * it under the base package's internal.operation package. The class holds one public method, a
 * static Pattern field per path parameter and a query parameter format field. Subclasses supply
 * the expression-language field, the initial paging parameter, the return type and the method
 * body, and can call generateCommonOperationMethodBody to get the code that fills in the path and
 * builds the RestRequestBuilder.
 */
package org.mule.connectivity.restconnect.internal.templating.sdk;

import com.google.common.base.CaseFormat;
import com.squareup.javapoet.AnnotationSpec;
import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.CodeBlock;
import com.squareup.javapoet.FieldSpec;
import com.squareup.javapoet.JavaFile;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.ParameterSpec;
import com.squareup.javapoet.ParameterizedTypeName;
import com.squareup.javapoet.TypeName;
import com.squareup.javapoet.TypeSpec;

import java.io.InputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.lang.model.element.Modifier;
import javax.ws.rs.core.MediaType;

import org.apache.commons.lang3.StringUtils;
import org.mule.connectivity.restconnect.exception.TemplatingException;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorModel;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorOperation;
import org.mule.connectivity.restconnect.internal.connectormodel.pagination.Pagination;
import org.mule.connectivity.restconnect.internal.templating.JavaTemplateEntity;
import org.mule.connectivity.restconnect.internal.util.JavaUtils;
import org.mule.connectors.restconnect.commons.api.configuration.RestConnectConfiguration;
import org.mule.connectors.restconnect.commons.api.connection.RestConnection;
import org.mule.connectors.restconnect.commons.api.error.RequestErrorTypeProvider;
import org.mule.connectors.restconnect.commons.api.operation.BaseRestConnectOperation;
import org.mule.connectors.restconnect.commons.api.operation.ConfigurationOverrides;
import org.mule.connectors.restconnect.commons.api.operation.EntityRequestParameters;
import org.mule.connectors.restconnect.commons.api.operation.HttpResponseAttributes;
import org.mule.connectors.restconnect.commons.api.operation.NonEntityRequestParameters;
import org.mule.connectors.restconnect.commons.internal.RestConnectConstants;
import org.mule.connectors.restconnect.commons.internal.util.RestRequestBuilder;
import org.mule.runtime.extension.api.annotation.error.Throws;
import org.mule.runtime.extension.api.annotation.param.Config;
import org.mule.runtime.extension.api.annotation.param.Connection;
import org.mule.runtime.extension.api.annotation.param.ParameterGroup;
import org.mule.runtime.extension.api.annotation.param.display.DisplayName;
import org.mule.runtime.extension.api.annotation.param.display.Summary;
import org.mule.runtime.extension.api.runtime.process.CompletionCallback;
import org.mule.runtime.extension.api.runtime.streaming.StreamingHelper;
import org.mule.runtime.http.api.HttpConstants;

/**
 * Shared generator for operation classes; the four abstract methods plus the protected hooks near
 * the end are what subclasses vary.
 */
public abstract class AbstractSdkOperation extends JavaTemplateEntity {

  /**
   * Javadoc line template whose two $L slots take the parameter name and its description; every
   * parameter added to the method is documented with it, in the same order as the signature.
   */
  public static final String PARAM_DOC_NAME_DESCRIPTION = "@param $L $L\n";


  public static final String CONTENT_TYPE_HEADER_NAME = "content-type";
  public static final String ACCEPT_HEADER_NAME = "accept";
  public static final String ADD_QUERY_PARAM_METHOD_NAME = "addQueryParam";
  public static final String ADD_HEADER_METHOD_NAME = "addHeader";
  public static final String ADD_MULTIPLE_QUERY_PARAM_METHOD_NAME = "addQueryParams";
  public static final String ADD_MULTIPLE_HEADER_METHOD_NAME = "addHeaders";
  /**
   * Names of constants that the generated file imports statically from RestConnectConstants; the
   * ParameterGroup annotations emit these names as bare identifiers, so they must match the static
   * imports added in generateOperationClass.
   */
  private static final String REQUEST_PARAMETERS_GROUP_NAME = "REQUEST_PARAMETERS_GROUP_NAME";
  private static final String CONNECTOR_OVERRIDES = "CONNECTOR_OVERRIDES";
  /**
   * Name of the static field the generated class declares and that the generated request builder
   * chain passes to setQueryParamFormat.
   */
  private static final String QUERY_PARAM_FORMAT_FIELD = "QUERY_PARAM_FORMAT";

  private final ConnectorOperation operation;

  /**
   * The three lists are built once in the constructor and read by both the signature and the body
   * generators, so a parameter appears in both or, for pagination-owned query parameters, in
   * neither.
   */
  protected final List<SdkParameter> allPathParameters;
  protected final List<SdkParameter> allQueryParameters;
  protected final List<SdkParameter> allHeaders;
  /**
   * Null when the operation has no input metadata; every use is guarded by a null check.
   */
  protected final SdkContent content;
  /**
   * Null when the operation has no output metadata.
   */
  protected final SdkOutputMetadataResolver outputMetadataResolver;

  private final SdkMtfOperationTest sdkMtfOperationTest;

  /**
   * May return null, in which case no field is added to the class.
   */
  public abstract FieldSpec generateExpressionLanguageField();

  /**
   * May return null, meaning the method has no paging parameter.
   */
  public abstract ParameterSpec generateInitialPagingParameter();

  /**
   * May return null; JavaPoet then leaves the method returning void.
   */
  public abstract TypeName generateMethodReturn();

  public abstract CodeBlock generateOperationMethodBody();

  public AbstractSdkOperation(Path outputDir, ConnectorModel connectorModel, SdkConnector sdkConnector, ConnectorOperation operation)
      throws TemplatingException {
    // operation is assigned before the parameter lists are built because each SdkParameter is
    // created with getJavaClassName(), which reads operation.
    super(outputDir, connectorModel);
    this.operation = operation;
    this.allPathParameters = operation.getUriParameters().stream()
        .map(x -> new SdkParameter(outputDir, connectorModel, sdkConnector, this.getJavaClassName(), x))
        .collect(Collectors.toList());
    this.allQueryParameters = operation.getQueryParameters().stream()
        .map(x -> new SdkParameter(outputDir, connectorModel, sdkConnector, this.getJavaClassName(), x))
        .collect(Collectors.toList());
    this.allHeaders = operation.getHeaders().stream()
        .map(x -> new SdkParameter(outputDir, connectorModel, sdkConnector, this.getJavaClassName(), x))
        .collect(Collectors.toList());
    this.content = buildContent(outputDir, connectorModel, sdkConnector, operation);
    this.outputMetadataResolver = buildOutputMetadataResolver(sdkConnector);
    sdkMtfOperationTest = new SdkMtfOperationTest(operation, outputDir);
  }

  /**
   * Chooses the paging-aware resolver for paginated operations and the plain one otherwise;
   * returns null when there is no output metadata, which callers treat as "no resolver annotation"
   * and a String callback.
   */
  private SdkOutputMetadataResolver buildOutputMetadataResolver(SdkConnector sdkConnector) throws TemplatingException {
    if (operation.getOutputMetadata() == null) {
      return null;
    }
    if (operation.hasPagination()) {
      return new SdkPagingMetadataResolver(outputDir, connectorModel, sdkConnector, operation, operation.getOutputMetadata());
    } else {
      return new SdkOutputMetadataResolver(outputDir, connectorModel, sdkConnector, operation, operation.getOutputMetadata());
    }
  }

  /**
   * Protected so subclasses can build a different content helper; the default returns null when
   * there is no input metadata.
   */
  protected SdkContent buildContent(Path outputDir, ConnectorModel connectorModel, SdkConnector sdkConnector,
                                    ConnectorOperation operation)
      throws TemplatingException {
    return operation.getInputMetadata() != null
        ? new SdkContent(outputDir, connectorModel, sdkConnector, operation) : null;
  }

  public String getJavaClassName() {
    // The internal name in upper camel case plus the "Operation" suffix; this also names the owner
    // class of every SdkParameter.
    return JavaUtils.getJavaUpperCamelNameFromXml(operation.getInternalName()) + "Operation";
  }

  private String getJavaMethodName() {
    String name = JavaUtils.getJavaLowerCamelNameFromXml(operation.getInternalName());
    // A reserved word gets a leading 'j', as parameter names do.
    return JavaUtils.isReservedJavaWord(name) ? 'j' + name : name;
  }

  public String getPackage() {
    return connectorModel.getBasePackage() + ".internal.operation";
  }

  @Override
  public void applyTemplates() throws TemplatingException {
    if (content != null) {
      content.applyTemplates();
    }
    if (outputMetadataResolver != null) {
      outputMetadataResolver.applyTemplates();
    }
    for (SdkParameter sdkParameter : allPathParameters) {
      sdkParameter.applyTemplates();
    }
    for (SdkParameter sdkParameter : allQueryParameters) {
      sdkParameter.applyTemplates();
    }
    for (SdkParameter sdkParameter : allHeaders) {
      sdkParameter.applyTemplates();
    }
    sdkMtfOperationTest.applyTemplates();
    this.generateOperationClass();
  }

  protected void generateOperationClass() throws TemplatingException {
    // The operation method is generated before any field is added, so subclass body code that
    // refers to the pattern or format fields depends only on their names, not on this order.
    TypeSpec.Builder operationClassBuilder = TypeSpec
        .classBuilder(this.getJavaClassName())
        .addModifiers(Modifier.PUBLIC)
        .superclass(BaseRestConnectOperation.class)
        .addMethod(this.generateOperationMethod());

    FieldSpec expressionLanguage = this.generateExpressionLanguageField();
    if (expressionLanguage != null) {
      operationClassBuilder.addField(expressionLanguage);
    }

    for (SdkParameter pathParam : allPathParameters) {
      operationClassBuilder.addField(generatePathParamPatternField(pathParam));
    }

    // The format field is always added, even when the operation has no query parameters.
    operationClassBuilder.addField(this.generateQueryParamFormatField());

    JavaFile.Builder javaFileBuilder = JavaFile
        .builder(this.getPackage(), operationClassBuilder.build())
        .skipJavaLangImports(true)
        .addStaticImport(RestConnectConstants.class, REQUEST_PARAMETERS_GROUP_NAME, CONNECTOR_OVERRIDES);

    // The generated pattern initializers call bare compile(...), so the static import of
    // Pattern.compile is needed exactly when at least one pattern field exists.
    if (!allPathParameters.isEmpty()) {
      javaFileBuilder.addStaticImport(Pattern.class, "compile");
    }

    this.writeClassToFile(javaFileBuilder.build());
  }

  /**
   * Emits a constant such as QueryParamFormat.X, where X is the enum constant name of the
   * operation's query parameter array format.
   */
  private FieldSpec generateQueryParamFormatField() {
    return FieldSpec
        .builder(RestRequestBuilder.QueryParamFormat.class, QUERY_PARAM_FORMAT_FIELD, Modifier.PRIVATE, Modifier.FINAL,
                 Modifier.STATIC)
        .initializer("$T.$L", RestRequestBuilder.QueryParamFormat.class, operation.getQueryParamArrayFormat().name())
        .build();
  }

  /**
   * In the generated source the initializer reads compile("\\{name}"), a regex that matches the
   * literal placeholder; for an external name id it matches "{id}" in the path template.
   */
  private FieldSpec generatePathParamPatternField(SdkParameter pathParam) {
    return FieldSpec
        .builder(Pattern.class, getPathParamPatternFieldName(pathParam), Modifier.PRIVATE, Modifier.FINAL, Modifier.STATIC)
        .initializer("compile(\"\\\\{$L}\")", pathParam.getExternalName())
        .build();
  }

  private String getPathParamPatternFieldName(SdkParameter pathParam) {
    // Example: a Java name userId becomes USER_ID_PATTERN; the body generator uses the same
    // method, so the field and its uses always agree.
    return CaseFormat.LOWER_CAMEL.to(CaseFormat.UPPER_UNDERSCORE, pathParam.getJavaName()) + "_PATTERN";
  }

  private AnnotationSpec generateDescriptionAnnotation() {
    // Only added when the description is not blank; the text is abbreviated before it goes into
    // the Summary annotation.
    return AnnotationSpec
        .builder(Summary.class)
        .addMember("value", "$S", JavaUtils.abbreviateText(operation.getDescription()))
        .build();
  }

  public MethodSpec generateOperationMethod() {
    // The javadoc opens with the description, or the display name when the description is empty,
    // followed by the HTTP method in upper case and the path.
    CodeBlock.Builder javaDoc =
        CodeBlock.builder().add("\n$L\n", StringUtils.defaultIfEmpty(operation.getDescription(), operation.getDisplayName()))
            .add("\nThis operation makes an HTTP $L request to the $L endpoint",
                 operation.getHttpMethod().toUpperCase(),
                 operation.getPath())
            .add("\n");

    MethodSpec.Builder methodBuilder = MethodSpec
        .methodBuilder(this.getJavaMethodName())
        .addModifiers(Modifier.PUBLIC);
    ParameterSpec configParameter = generateConfigParameter();
    javaDoc.add(PARAM_DOC_NAME_DESCRIPTION, configParameter.name, "the configuration to use");
    methodBuilder.addParameter(configParameter);

    if (requiresConnectionParameter()) {
      ParameterSpec connectionParameter = generateConnectionParameter();
      javaDoc.add(PARAM_DOC_NAME_DESCRIPTION, connectionParameter.name, "the connection to use");
      methodBuilder.addParameter(connectionParameter);
    }

    for (SdkParameter sdkParam : allPathParameters) {
      ParameterSpec parameterSpec = sdkParam.generateParameterParameter().build();
      methodBuilder.addParameter(parameterSpec);
      javaDoc.add(PARAM_DOC_NAME_DESCRIPTION,
                  parameterSpec.name,
                  StringUtils.defaultIfEmpty(sdkParam.getDescription(), sdkParam.getDisplayName()));
    }

    for (SdkParameter sdkParam : allQueryParameters) {
      // Query parameters that the operation's pagination defines are left out of the signature;
      // the body generator skips the same ones, so no generated statement refers to a missing
      // parameter.
      if (!this.isQueryParamDefinedInPagination(sdkParam.getExternalName())) {
        ParameterSpec parameterSpec = sdkParam.generateParameterParameter().build();
        methodBuilder.addParameter(parameterSpec);
        javaDoc.add(PARAM_DOC_NAME_DESCRIPTION,
                    parameterSpec.name,
                    StringUtils.defaultIfEmpty(sdkParam.getDescription(), sdkParam.getDisplayName()));
      }
    }

    for (SdkParameter sdkParam : allHeaders) {
      ParameterSpec parameterSpec = sdkParam.generateParameterParameter().build();
      methodBuilder.addParameter(parameterSpec);
      javaDoc.add(PARAM_DOC_NAME_DESCRIPTION,
                  parameterSpec.name,
                  StringUtils.defaultIfEmpty(sdkParam.getDescription(), sdkParam.getDisplayName()));
    }

    ParameterSpec initialPagingParameter = this.generateInitialPagingParameter();
    if (initialPagingParameter != null) {
      methodBuilder.addParameter(initialPagingParameter);
      // The paging parameter's doc text comes from the first annotation that has a value member,
      // taken as source text with quotes removed; for example "\"Page size\"" becomes Page size.
      // No @param line is written if no such annotation exists.
      Optional<AnnotationSpec> summary = initialPagingParameter.annotations
          .stream()
          .filter(x -> x.members.containsKey("value"))
          .findFirst();
      if (summary.isPresent()) {
        javaDoc.add(PARAM_DOC_NAME_DESCRIPTION,
                    initialPagingParameter.name,
                    summary.get().members.get("value").get(0).toString().replaceAll("\"", ""));
      }
    }

    addContentParameters(javaDoc, methodBuilder);

    ParameterSpec parameterSpec = this.generateRequestParametersParameter();
    methodBuilder.addParameter(parameterSpec);
    javaDoc.add(PARAM_DOC_NAME_DESCRIPTION,
                parameterSpec.name,
                "the {@link " + ((ClassName) parameterSpec.type).simpleName() + "}");
    ParameterSpec configurationOverridesParameter = this.generateConfigurationOverridesParameter();
    methodBuilder.addParameter(configurationOverridesParameter);
    javaDoc.add(PARAM_DOC_NAME_DESCRIPTION, configurationOverridesParameter.name, "the {@link ConfigurationOverrides}");
    ParameterSpec streamingHelperParameter = this.generateStreamingHelperParameter();
    methodBuilder.addParameter(streamingHelperParameter);
    javaDoc.add(PARAM_DOC_NAME_DESCRIPTION, streamingHelperParameter.name, "the {@link StreamingHelper}");

    if (requiresCallbackParameter()) {
      ParameterSpec completionCallbackParameter = this.generateCompletionCallbackParameter();
      methodBuilder.addParameter(completionCallbackParameter);
      javaDoc.add(PARAM_DOC_NAME_DESCRIPTION, completionCallbackParameter.name, "the operation's {@link CompletionCallback}");
    }
    methodBuilder.addAnnotation(this.generateThrowsAnnotation());
    methodBuilder.addAnnotation(this.generateDisplayNameAnnotation());
    if (StringUtils.isNotBlank(operation.getDescription())) {
      methodBuilder.addAnnotation(this.generateDescriptionAnnotation());
    }
    // With output metadata of a known media type, that type is declared. Otherwise the default
    // depends on the HTTP method.
    if (requiresMediaTypeAnnotation()) {
      if (operation.getOutputMetadata() != null && operation.getOutputMetadata().getMediaType() != null) {
        methodBuilder.addAnnotation(this.generateMediaTypeAnnotation());
      } else {
        methodBuilder.addAnnotation(this.generateDefaultMediaTypeAnnotation());
      }
    }
    // The resolver annotation is added only when a resolver exists and reports that it needs one.
    if (outputMetadataResolver != null && outputMetadataResolver.getRequiresMetadataResolver()) {
      methodBuilder.addAnnotation(outputMetadataResolver.getOutputMetadataResolverAnnotation());
    }

    // The body is generated after the signature is complete, and it refers to the generated
    // parameters by their fixed names (connection, parameters, overrides).
    methodBuilder.addCode(this.generateOperationMethodBody());
    methodBuilder.addJavadoc(javaDoc.build());

    TypeName returnType = generateMethodReturn();
    if (returnType != null) {
      methodBuilder.returns(returnType);
    }

    return methodBuilder.build();
  }

  /**
   * Protected hook: the default adds the content parameter only when input metadata exists;
   * subclasses can place or shape it differently.
   */
  protected void addContentParameters(CodeBlock.Builder javaDoc, MethodSpec.Builder methodBuilder) {
    if (content != null) {
      ParameterSpec parameterSpec = content.generateContentParameter();

      methodBuilder.addParameter(parameterSpec);
      javaDoc.add(PARAM_DOC_NAME_DESCRIPTION, parameterSpec.name, "the content to use");
    }
  }

  private boolean isQueryParamDefinedInPagination(String paramName) {
    // Looks up the operation's pagination by name in the model; without a pagination every query
    // parameter stays in the signature and the request.
    Pagination pagination = connectorModel.getPagination(operation.getPagination());
    if (pagination != null) {
      return pagination.containsParameterExternalName(paramName);
    } else {
      return false;
    }
  }

  private AnnotationSpec generateDisplayNameAnnotation() {
    return AnnotationSpec
        .builder(DisplayName.class)
        .addMember("value", "$S", operation.getDisplayName())
        .build();
  }

  /**
   * Returns the builder unbuilt so subclasses can append statements after the request builder
   * declaration. The generated code uses the variables requestPath and builder.
   */
  public CodeBlock.Builder generateCommonOperationMethodBody() {
    CodeBlock.Builder methodBody = CodeBlock.builder();
    // The path template is emitted as a literal, and each path parameter's placeholder is then
    // replaced in the generated code at run time.
    methodBody.addStatement("$T requestPath = $S", String.class, operation.getPath());
    for (SdkParameter pathParam : allPathParameters) {
      // Array values are turned into strings one by one and joined with commas; for example, ids =
      // [1, 2] turns "/items/{ids}" into "/items/1,2".
      if (pathParam.isArrayType()) {
        methodBody.addStatement("requestPath = $L.matcher(requestPath).replaceAll($T.quoteReplacement($L.stream().map(v -> $L).collect($T.joining(\",\"))))",
                                this.getPathParamPatternFieldName(pathParam), Matcher.class,
                                pathParam.getJavaName(),
                                pathParam.getStringValueGetter("v"),
                                Collectors.class);
      } else {
        // The value is quoted, so a dollar sign or backslash in it is taken literally.
        methodBody.addStatement("requestPath = $L.matcher(requestPath).replaceAll($T.quoteReplacement($L))",
                                this.getPathParamPatternFieldName(pathParam), Matcher.class,
                                pathParam.getStringValueGetter());
      }
    }


    // By default the generated code takes the base URI from the connection parameter.
    String baseUriString = "connection.getBaseUri()";

    // When the operation names an alternative base URI and the model has multiple base URIs, the
    // resolved URI is embedded as a string literal instead.
    if (StringUtils.isNotBlank(operation.getAlternativeBaseUri())
        && connectorModel.getBaseUri().isMultipleBaseUri()) {
      String multipleBaseUri = connectorModel.getBaseUri().getMultipleBaseUriOrDefault(operation.getAlternativeBaseUri());
      baseUriString = "\"" + multipleBaseUri + "\"";
    }

    // Uses add rather than addStatement because the request builder is one chained expression;
    // every later add must be a ".method(...)" call until the closing ";" below.
    methodBody.add("$1T builder = new $1T($2L, requestPath, $3T.$4L, parameters)",
                   RestRequestBuilder.class,
                   baseUriString,
                   HttpConstants.Method.class,
                   operation.getHttpMethod().toUpperCase());
    methodBody.add(".setQueryParamFormat($L)", QUERY_PARAM_FORMAT_FIELD);
    if (operation.getInputMetadata() != null && operation.getInputMetadata().getMediaType() != null) {
      String mediaType = operation.getInputMetadata().getMediaType().toString();

      // Multipart content gets a fixed boundary parameter appended to the content-type header
      // value.
      if (operation.getInputMetadata().getMediaType().equals(MediaType.MULTIPART_FORM_DATA_TYPE)) {
        mediaType = mediaType + "; boundary=__rc2_34b212";
      }
      methodBody.add(".$L($S, $S)", ADD_HEADER_METHOD_NAME, CONTENT_TYPE_HEADER_NAME, mediaType);
    }
    // When the output media type is known, it is sent as the accept header.
    if (operation.getOutputMetadata() != null && operation.getOutputMetadata().getMediaType() != null) {
      methodBody.add(".$L($S, $S)",
                     ADD_HEADER_METHOD_NAME,
                     ACCEPT_HEADER_NAME,
                     operation.getOutputMetadata().getMediaType().toString());
    }
    for (SdkParameter queryParam : allQueryParameters) {
      if (!this.isQueryParamDefinedInPagination(queryParam.getExternalName())) {
        methodBody.add(this.generateRequestBuilderParameterCodeBlock(queryParam,
                                                                     ADD_QUERY_PARAM_METHOD_NAME,
                                                                     ADD_MULTIPLE_QUERY_PARAM_METHOD_NAME));
      }
    }
    for (SdkParameter header : allHeaders) {
      methodBody.add(this.generateRequestBuilderParameterCodeBlock(header,
                                                                   ADD_HEADER_METHOD_NAME,
                                                                   ADD_MULTIPLE_HEADER_METHOD_NAME));
    }
    // The body call comes last in the chain; the semicolon that follows ends the declaration
    // started above.
    this.addSetBodyMethod(methodBody);
    methodBody.add(";");

    return methodBody;
  }

  /**
   * Protected hook; the generated call reads the content parameter and the streaming type from the
   * overrides parameter.
   */
  protected void addSetBodyMethod(CodeBlock.Builder methodBody) {
    if (content != null) {
      methodBody.add(".setBody(content, overrides.getStreamingType())");
    }
  }

  private CodeBlock generateRequestBuilderParameterCodeBlock(SdkParameter parameter, String addSingleValueMethodName,
                                                             String addMultipleValueMethodName) {
    CodeBlock.Builder builder = CodeBlock.builder();
    // Array parameters go through the plural method (addQueryParams or addHeaders), which takes a
    // list; scalar parameters go through the singular one.
    String methodName =
        parameter.isArrayType() ? addMultipleValueMethodName : addSingleValueMethodName;
    builder.add(".$L($S, $L)", methodName, parameter.getExternalName(), getParameterValueStatement(parameter));

    return builder.build();
  }

  private CodeBlock getParameterValueStatement(SdkParameter parameter) {
    CodeBlock.Builder builder = CodeBlock.builder();
    if (parameter.isArrayType()) {
      // When the element getter is just "v", the elements are already usable as they are, so only
      // nulls are filtered; otherwise each non-null element is mapped through the getter.
      String getter = parameter.getInnerTypeStringValueGetter("v");
      if (getter.equals("v")) {
        builder.add("$L.stream().filter($T::nonNull).collect($T.toList())", parameter.getJavaName(),
                    Objects.class,
                    Collectors.class);
      } else {
        builder.add("$L.stream().filter($T::nonNull).map(v -> $L).collect($T.toList())", parameter.getJavaName(),
                    Objects.class,
                    getter,
                    Collectors.class);
      }

    } else {
      // Scalar parameters use their own string getter expression unchanged.
      builder.add("$L", parameter.getStringValueGetter());
    }
    return builder.build();
  }

  private AnnotationSpec generateThrowsAnnotation() {
    // Every generated operation declares RequestErrorTypeProvider as its error type provider.
    return AnnotationSpec
        .builder(Throws.class)
        .addMember("value", "$T.class", RequestErrorTypeProvider.class)
        .build();
  }

  private AnnotationSpec generateMediaTypeAnnotation() {
    // Only called when the output metadata and its media type are both non-null; see the check
    // before the call.
    return AnnotationSpec
        .builder(org.mule.runtime.extension.api.annotation.param.MediaType.class)
        .addMember("value", "$S", operation.getOutputMetadata().getMediaType())
        .build();
  }

  private AnnotationSpec generateDefaultMediaTypeAnnotation() {
    return AnnotationSpec
        .builder(org.mule.runtime.extension.api.annotation.param.MediaType.class)
        .addMember("value", "$S", operationMethodRequiresBody() ? "application/json" : "text/plain")
        .build();
  }

  private ParameterSpec generateConfigParameter() {
    return ParameterSpec
        .builder(RestConnectConfiguration.class, "config")
        .addAnnotation(Config.class)
        .build();
  }

  private ParameterSpec generateConnectionParameter() {
    return ParameterSpec
        .builder(RestConnection.class, "connection")
        .addAnnotation(Connection.class)
        .build();
  }

  /**
   * The request parameters group is EntityRequestParameters when the operation has input metadata
   * and NonEntityRequestParameters otherwise; the body code passes it to the RestRequestBuilder as
   * parameters.
   */
  private ParameterSpec generateRequestParametersParameter() {
    AnnotationSpec parameterGroupAnnotation = AnnotationSpec
        .builder(ParameterGroup.class)
        .addMember("name", REQUEST_PARAMETERS_GROUP_NAME)
        .build();

    Class<?> requestParameterClass = operation.getInputMetadata() != null
        ? EntityRequestParameters.class
        : NonEntityRequestParameters.class;

    return ParameterSpec
        .builder(requestParameterClass, "parameters")
        .addAnnotation(parameterGroupAnnotation)
        .build();
  }

  private ParameterSpec generateConfigurationOverridesParameter() {
    AnnotationSpec parameterGroupAnnotation = AnnotationSpec
        .builder(ParameterGroup.class)
        .addMember("name", CONNECTOR_OVERRIDES)
        .build();

    return ParameterSpec
        .builder(ConfigurationOverrides.class, "overrides")
        .addAnnotation(parameterGroupAnnotation)
        .build();
  }

  private ParameterSpec generateStreamingHelperParameter() {
    return ParameterSpec
        .builder(StreamingHelper.class, "streamingHelper")
        .build();
  }

  private ParameterSpec generateCompletionCallbackParameter() {
    // A non-void operation gets an InputStream callback when it has an output resolver or uses one
    // of the JSON-default HTTP methods; in every other case the callback carries a String.
    if (!isVoidOperation() && (outputMetadataResolver != null || operationMethodRequiresBody())) {
      return ParameterSpec
          .builder(ParameterizedTypeName.get(ClassName.get(CompletionCallback.class),
                                             ClassName.get(InputStream.class),
                                             ClassName.get(HttpResponseAttributes.class)),
                   "callback")
          .build();
    } else {
      return ParameterSpec
          .builder(ParameterizedTypeName.get(ClassName.get(CompletionCallback.class),
                                             ClassName.get(String.class),
                                             ClassName.get(HttpResponseAttributes.class)),
                   "callback")
          .build();
    }
  }

  /**
   * True only for GET, POST, PATCH and OPTIONS, compared case-insensitively; it decides the
   * default media type and the callback payload type.
   */
  protected boolean operationMethodRequiresBody() {
    return operation.getHttpMethod().equalsIgnoreCase("get") ||
        operation.getHttpMethod().equalsIgnoreCase("post") ||
        operation.getHttpMethod().equalsIgnoreCase("patch") ||
        operation.getHttpMethod().equalsIgnoreCase("options");
  }

  protected boolean isVoidOperation() {
    // A missing void flag counts as not void.
    return operation.getVoidOperation() != null && operation.getVoidOperation();
  }

  /**
   * Defaults to true; a subclass returning false drops the connection parameter and its javadoc
   * line.
   */
  protected boolean requiresConnectionParameter() {
    return true;
  }

  /**
   * Defaults to true; a subclass returning false drops the completion callback parameter.
   */
  protected boolean requiresCallbackParameter() {
    return true;
  }

  /**
   * Defaults to true; a subclass returning false omits the MediaType annotation entirely.
   */
  protected boolean requiresMediaTypeAnnotation() {
    return true;
  }
}
