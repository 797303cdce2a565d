package org.mule.connectivity.restconnect.internal.webapi.model;

import java.util.List;

import org.mule.connectivity.restconnect.internal.connectormodel.uri.BaseUri;

/**
 * A web API read by one of the parsers: its name, description, base URI and operations in spec
 * order.
 */
public abstract class APIModel {

  protected String apiName;
  protected String description;
  protected BaseUri baseUri;
  protected List<APIOperationModel> operationsModel;

  public String getApiName() {
    return apiName;
  }

  public String getDescription() {
    return description;
  }

  public BaseUri getBaseUri() {
    return baseUri;
  }

  public List<APIOperationModel> getOperationsModel() {
    return operationsModel;
  }
}
