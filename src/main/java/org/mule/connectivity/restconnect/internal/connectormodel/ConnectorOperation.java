/*
 * Immutable description of one generated operation, filled by ConnectorModelBuilder. It holds the
 * display and internal names, path, method, URI, query and header parameter lists, body and
 * response types, security schemes, a pagination name, a query array format, an alternative base
 * URI and a void flag. Null is meaningful in several fields: no body, no response, no pagination,
 * or no void setting. A pagination is stored by name and resolved against the connector model.
 */
package org.mule.connectivity.restconnect.internal.connectormodel;

import java.util.List;

import org.mule.connectivity.restconnect.internal.connectormodel.parameter.Parameter;
import org.mule.connectivity.restconnect.internal.connectormodel.security.ConnectorSecurityScheme;
import org.mule.connectivity.restconnect.internal.connectormodel.type.TypeDefinition;
import org.mule.connectors.restconnect.commons.internal.util.RestRequestBuilder;

public class ConnectorOperation {

  private final String displayName;
  private final String internalName;
  private final String description;
  private final String path;
  private final HTTPMethod httpMethod;
  private final List<Parameter> uriParameters;
  private final List<Parameter> queryParameters;
  private final List<Parameter> headers;
  private final TypeDefinition inputMetadata;
  private final TypeDefinition outputMetadata;
  private final List<ConnectorSecurityScheme> securitySchemes;
  /**
   * Either null or a name the builder has already checked against the declared paginations.
   */
  private final String pagination;
  /**
   * The builder falls back to MULTIMAP when neither the operation nor the connector names a
   * format.
   */
  private final RestRequestBuilder.QueryParamFormat queryParamArrayFormat;
  /**
   * The operation's value, else its endpoint's, else null.
   */
  private final String alternativeBaseUri;
  /**
   * Tri-state: null when the descriptor says nothing. The builder treats only TRUE as void, and
   * for a void operation the output metadata is null.
   */
  private final Boolean voidOperation;

  public ConnectorOperation(String displayName, String internalName, String description, String path,
                            HTTPMethod httpMethod, List<Parameter> uriParameters, List<Parameter> queryParameters,
                            List<Parameter> headers, TypeDefinition inputMetadata, TypeDefinition outputMetadata,
                            List<ConnectorSecurityScheme> securitySchemes, String pagination,
                            RestRequestBuilder.QueryParamFormat queryParamArrayFormat, String alternativeBaseUri,
                            Boolean voidOperation) {
    this.displayName = displayName;
    this.internalName = internalName;
    this.description = description;
    this.path = path;
    this.httpMethod = httpMethod;
    this.uriParameters = uriParameters;
    this.queryParameters = queryParameters;
    this.headers = headers;
    this.inputMetadata = inputMetadata;
    this.outputMetadata = outputMetadata;
    this.securitySchemes = securitySchemes;
    this.pagination = pagination;
    this.queryParamArrayFormat = queryParamArrayFormat;
    this.alternativeBaseUri = alternativeBaseUri;
    this.voidOperation = voidOperation;
  }

  public String getDisplayName() {
    return displayName;
  }

  /**
   * A lower-hyphen name, unique among the connector's operations.
   */
  public String getInternalName() {
    return internalName;
  }

  public String getDescription() {
    return description;
  }

  public String getPath() {
    return path;
  }

  /**
   * The method name in lower case, e.g. "get".
   */
  public String getHttpMethod() {
    // Lower-cases the enum constant's name, so PATCH gives "patch".
    return httpMethod.name().toLowerCase();
  }

  public List<Parameter> getUriParameters() {
    return uriParameters;
  }

  public List<Parameter> getQueryParameters() {
    return queryParameters;
  }

  public List<Parameter> getHeaders() {
    return headers;
  }

  /**
   * The body type; null when the operation sends no body.
   */
  public TypeDefinition getInputMetadata() {
    return inputMetadata;
  }

  /**
   * The response type; null when the operation returns no body.
   */
  public TypeDefinition getOutputMetadata() {
    return outputMetadata;
  }

  public List<ConnectorSecurityScheme> getSecuritySchemes() {
    return securitySchemes;
  }

  /**
   * The name of the operation's pagination, or null.
   */
  public String getPagination() {
    return pagination;
  }

  public boolean hasPagination() {
    // The builder stores null for a blank pagination, so true here means a named pagination.
    return pagination != null;
  }

  public RestRequestBuilder.QueryParamFormat getQueryParamArrayFormat() {
    return queryParamArrayFormat;
  }

  public String getAlternativeBaseUri() {
    return alternativeBaseUri;
  }

  public Boolean getVoidOperation() {
    return voidOperation;
  }
}
