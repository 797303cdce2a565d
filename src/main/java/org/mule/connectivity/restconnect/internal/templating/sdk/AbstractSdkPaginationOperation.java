/*
 * Generates the source of a paginated connector operation. The generated method does not send a
 * request itself. It wraps the shared request-building code in a requestFactory lambda and returns
 * a PagingProvider built from the token parameter name, the initial paging parameter and a payload
 * expression. The pagination definition is looked up once in the constructor. Both the initial
 * value and the payload expression are read from its parameters. The three overrides at the end
 * keep the connection, callback and media type pieces out of the generated signature.
 */
package org.mule.connectivity.restconnect.internal.templating.sdk;

import com.squareup.javapoet.AnnotationSpec;
import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.CodeBlock;
import com.squareup.javapoet.FieldSpec;
import com.squareup.javapoet.ParameterSpec;
import com.squareup.javapoet.ParameterizedTypeName;
import com.squareup.javapoet.TypeName;

import java.nio.file.Path;
import java.util.function.Function;

import javax.inject.Inject;
import javax.lang.model.element.Modifier;

import org.mule.connectivity.restconnect.exception.TemplatingException;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorModel;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorOperation;
import org.mule.connectivity.restconnect.internal.connectormodel.pagination.InPaginationParameter;
import org.mule.connectivity.restconnect.internal.connectormodel.pagination.OutPaginationParameter;
import org.mule.connectivity.restconnect.internal.connectormodel.pagination.Pagination;
import org.mule.connectivity.restconnect.internal.connectormodel.pagination.PaginationParameter;
import org.mule.connectivity.restconnect.internal.util.JavaUtils;
import org.mule.connectors.restconnect.commons.api.connection.RestConnection;
import org.mule.connectors.restconnect.commons.internal.util.RestRequestBuilder;
import org.mule.runtime.api.el.ExpressionLanguage;
import org.mule.runtime.api.metadata.TypedValue;
import org.mule.runtime.extension.api.annotation.param.Optional;
import org.mule.runtime.extension.api.annotation.param.display.Summary;
import org.mule.runtime.extension.api.runtime.streaming.PagingProvider;

public abstract class AbstractSdkPaginationOperation extends AbstractSdkOperation implements SdkPaginationStrategy {

  /**
   * Name of the pagination parameter whose value extraction, when present, gives the expression
   * that selects the payload of each page.
   */
  public static final String PAGING_RESPONSE_EXPRESSION = "pagingResponseExpression";
  private final Pagination pagination;

  public abstract String getInitialPagingParameterSummary();

  public AbstractSdkPaginationOperation(Path outputDir, ConnectorModel connectorModel,
                                        SdkConnector sdkConnector,
                                        ConnectorOperation operation)
      throws TemplatingException {
    super(outputDir, connectorModel, sdkConnector, operation);
    // Looks up the pagination definition that the operation refers to; every later parameter
    // lookup goes through this stored value.
    this.pagination = connectorModel.getPagination(operation.getPagination());
  }

  public Pagination getPagination() {
    return pagination;
  }

  public AnnotationSpec buildSummaryAnnotation() {
    // The text goes through JavaUtils.abbreviateText and is emitted with $S, so JavaPoet writes it
    // as an escaped string literal.
    return AnnotationSpec.builder(Summary.class)
        .addMember("value", "$S", JavaUtils.abbreviateText(getInitialPagingParameterSummary()))
        .build();
  }

  public AnnotationSpec buildDefaultAnnotation() {
    // The default is a string literal taken from getInitialValue, for example "0" when the
    // pagination declares no parameter with the initial parameter's name.
    return AnnotationSpec.builder(Optional.class)
        .addMember("defaultValue", "$S", getInitialValue())
        .build();
  }

  @Override
  public ParameterSpec generateInitialPagingParameter() {
    // The generated parameter is an int named by getInitialParamName, annotated first with
    // @Optional and then with @Summary.
    return ParameterSpec
        .builder(TypeName.INT, getInitialParamName())
        .addAnnotation(buildDefaultAnnotation())
        .addAnnotation(buildSummaryAnnotation())
        .build();
  }

  @Override
  public CodeBlock getPagingMethodOperation() {
    // The emitted statement refers by name to requestFactory, expressionLanguage, streamingHelper,
    // config and overrides, so the generated method and class must declare them. requestFactory
    // comes from generateOperationMethodBody and expressionLanguage from
    // generateExpressionLanguageField. When getPayloadExpression returns null, JavaPoet's $S
    // writes the literal null.
    return CodeBlock.builder()
        .addStatement("return new $T($S, $L, requestFactory, expressionLanguage, streamingHelper, $S, "
            + "resolveDefaultResponseMediaType(config), overrides.getResponseTimeoutAsMillis())",
            getPagingProvider(),
            getTokenParamName(),
            generateInitialPagingParameter().name,
            getPayloadExpression())
        .build();
  }

  @Override
  public TypeName generateMethodReturn() {
    // Generated operations return PagingProvider<RestConnection, TypedValue<String>> instead of a
    // single result.
    return ParameterizedTypeName.get(ClassName.get(PagingProvider.class),
            TypeName.get(RestConnection.class),
            ParameterizedTypeName.get(TypedValue.class, String.class));
  }

  @Override
  public CodeBlock generateOperationMethodBody() {
    CodeBlock.Builder paginationBody = CodeBlock.builder();

    // The common body builds the request into a variable named builder. Appending "return builder"
    // turns that code into the lambda's body, so a request is built each time the factory is
    // applied to a connection.
    CodeBlock.Builder requestMethodBodyBuilder = super.generateCommonOperationMethodBody();

    requestMethodBodyBuilder.addStatement("return builder");

    // The lambda is inlined with $L and ends in "; ", so the return statement from
    // getPagingMethodOperation follows it in the same generated body.
    paginationBody.add("$T<$T,$T> requestFactory = connection -> { $L }; ",
        Function.class, RestConnection.class, RestRequestBuilder.class, requestMethodBodyBuilder.build());

    paginationBody.add(getPagingMethodOperation());

    return paginationBody.build();
  }

  @Override
  public FieldSpec generateExpressionLanguageField() {
    // Declares an injected private field so that the expressionLanguage name used in the paging
    // statement resolves in the generated class.
    return FieldSpec.builder(ExpressionLanguage.class, "expressionLanguage", Modifier.PRIVATE)
        .addAnnotation(AnnotationSpec.builder(Inject.class).build())
        .build();
  }

  @Override
  public String getInitialValue() {
    // Example: with no parameter of that name the default is "0". An in-parameter gives its value
    // extraction's content, and an out-parameter gives its fixed value.
    PaginationParameter parameter = getPagination().getParameter(getInitialParamName());
    if (parameter == null) {
      return "0";
    }
    return parameter instanceof InPaginationParameter
        ? ((InPaginationParameter) parameter).getValueExtraction().getContent()
        : ((OutPaginationParameter) parameter).getValue();
  }

  @Override
  public String getPayloadExpression() {
    // Null when no such parameter is declared. If present, the parameter is cast to
    // InPaginationParameter without a check.
    PaginationParameter parameter = pagination.getParameter(PAGING_RESPONSE_EXPRESSION);
    return parameter == null ? null
        : ((InPaginationParameter) parameter).getValueExtraction().getContent();
  }

  /**
   * No connection or callback parameter, and no media type annotation, is generated, because the
   * connection arrives through the request factory and the response type is resolved from config.
   */
  @Override
  protected boolean requiresConnectionParameter() {
    return false;
  }

  @Override
  protected boolean requiresCallbackParameter() {
    return false;
  }

  @Override
  protected boolean requiresMediaTypeAnnotation() {
    return false;
  }
}
