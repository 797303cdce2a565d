/*
 * Settings for one HTTP method of an endpoint, read from the descriptor and held in
 * EndPointDescriptor's operation list.
 */
package org.mule.connectivity.restconnect.internal.descriptor.model;

/**
 * Null Boolean and String values mean the descriptor did not say; the connector-wide default then
 * applies. The input and output types hold schema contents, not the paths the descriptor names.
 */
public class OperationDescriptor {

  /**
   * The HTTP method text as written in the descriptor, not normalized here.
   */
  private final String method;
  private final String displayName;
  private final String description;
  /**
   * The connector-wide defaults for these two fields are ConnectorDescriptor's
   * defaultInputMediaType and defaultOutputMediaType.
   */
  private final String inputMediaType;
  private final String outputMediaType;
  /**
   * The request's headers, query and URI parameters and multipart parts.
   */
  private final RequestDescriptor expects;
  /**
   * Boxed, but exposed only through isIgnored, which turns null into false.
   */
  private final Boolean ignored;
  /**
   * A per-operation alternative base URI; the enclosing EndPointDescriptor carries one as well.
   */
  private final String alternativeBaseUri;
  private final String pagination;
  private final Boolean skipOutputTypeValidation;
  /**
   * Null when unset, and returned as is by its getter.
   */
  private final Boolean voidOperation;
  private final String inputTypeSchema;
  private final String outputTypeSchema;
  /**
   * Raw text; ConnectorDescriptor holds the connector-wide value.
   */
  private final String queryParamArrayFormat;

  public OperationDescriptor(String method, String displayName, String description, String inputMediaType,
                             String outputMediaType, RequestDescriptor expects, Boolean ignored, String alternativeBaseUri,
                             String pagination, Boolean skipOutputTypeValidation, Boolean voidOperation,
                             String inputTypeSchema, String outputTypeSchema, String queryParamArrayFormat) {
    this.method = method;
    this.displayName = displayName;
    this.description = description;
    this.inputMediaType = inputMediaType;
    this.outputMediaType = outputMediaType;
    this.expects = expects;
    this.ignored = ignored;
    this.alternativeBaseUri = alternativeBaseUri;
    this.pagination = pagination;
    this.skipOutputTypeValidation = skipOutputTypeValidation;
    this.voidOperation = voidOperation;
    this.inputTypeSchema = inputTypeSchema;
    this.outputTypeSchema = outputTypeSchema;
    this.queryParamArrayFormat = queryParamArrayFormat;
  }

  public String getMethod() {
    return method;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getDescription() {
    return description;
  }

  public String getInputMediaType() {
    return inputMediaType;
  }

  public String getOutputMediaType() {
    return outputMediaType;
  }

  public RequestDescriptor getExpects() {
    return expects;
  }

  public boolean isIgnored() {
    // Folds null into false, so a missing flag means "not ignored". Callers never see the unset
    // state here, unlike getSkipOutputTypeValidation and getVoidOperation, which return the raw
    // Boolean.
    return ignored != null && ignored;
  }

  public String getAlternativeBaseUri() {
    return alternativeBaseUri;
  }

  /**
   * The name of a pagination declared at the connector level.
   */
  public String getPagination() {
    return pagination;
  }

  public Boolean getSkipOutputTypeValidation() {
    return skipOutputTypeValidation;
  }

  public Boolean getVoidOperation() {
    return voidOperation;
  }

  public String getInputTypeSchema() {
    return inputTypeSchema;
  }

  public String getOutputTypeSchema() {
    return outputTypeSchema;
  }

  public String getQueryParamArrayFormat() {
    return queryParamArrayFormat;
  }
}
