/*
 * Base class for what a parser extracts for one operation: name, description, path, method,
 * parameters, body and response types, and security schemes. Subclasses fill the protected fields,
 * and the getters return the stored objects without copying. Changes made to a returned list
 * therefore change the model. selectSecuritySchemes gives subclasses the rule for choosing which
 * level's schemes apply.
 */
package org.mule.connectivity.restconnect.internal.webapi.model;

import java.util.List;

import org.mule.connectivity.restconnect.internal.connectormodel.HTTPMethod;

public abstract class APIOperationModel {

  protected String name;
  protected String description;
  protected String path;
  protected HTTPMethod httpMethod;
  protected List<APIParameterModel> uriParamsModel;
  protected List<APIParameterModel> queryParamsModel;
  protected List<APIParameterModel> headersModel;
  protected List<APITypeModel> inputMetadataModel;
  protected List<APITypeModel> outputMetadataModel;
  protected List<APISecuritySchemeModel> securitySchemesModel;

  /**
   * The most specific level that declares schemes wins: operation, then endpoint, then API.
   */
  protected static <T> List<T> selectSecuritySchemes(List<T> operationSchemes, List<T> endPointSchemes,
                                                     List<T> globalSchemes) {
    // operationSchemes and endPointSchemes must be non-null, since isEmpty is called on them.
    // globalSchemes is only returned. For example, operation [], endpoint [oauth], global [basic]
    // gives [oauth], and an empty list at both lower levels gives the global list.
    if (!operationSchemes.isEmpty()) {
      return operationSchemes;
    }
    return !endPointSchemes.isEmpty() ? endPointSchemes : globalSchemes;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public String getPath() {
    return path;
  }

  public HTTPMethod getHttpMethod() {
    return httpMethod;
  }

  public List<APIParameterModel> getUriParamsModel() {
    return uriParamsModel;
  }

  public List<APIParameterModel> getQueryParamsModel() {
    return queryParamsModel;
  }

  public List<APIParameterModel> getHeadersModel() {
    return headersModel;
  }

  public List<APITypeModel> getInputMetadataModel() {
    return inputMetadataModel;
  }

  public List<APITypeModel> getOutputMetadataModel() {
    return outputMetadataModel;
  }

  public List<APISecuritySchemeModel> getSecuritySchemesModel() {
    return securitySchemesModel;
  }
}
