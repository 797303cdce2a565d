/*
 * Holds one security scheme as a parser reads it. That includes its name, the connector scheme
 * class it maps to, and extra headers and query parameters it declares. It also holds token and
 * authorization URIs and scopes. Subclasses fill the protected fields, and the getters return them
 * as stored, lists included.
 */
package org.mule.connectivity.restconnect.internal.webapi.model;

import java.util.List;

import org.mule.connectivity.restconnect.internal.connectormodel.security.ConnectorSecurityScheme;

public abstract class APISecuritySchemeModel {

  protected String name;
  /**
   * A Class, not an instance, so the value only names which ConnectorSecurityScheme subtype
   * applies.
   */
  protected Class<? extends ConnectorSecurityScheme> securitySchemeClass;
  protected List<APIParameterModel> customHeaders;
  protected List<APIParameterModel> customQueryParams;
  protected String accessTokenUri;
  protected String authorizationUri;
  protected List<String> scopes;

  public String getName() {
    return name;
  }

  public Class<? extends ConnectorSecurityScheme> getSecuritySchemeClass() {
    return securitySchemeClass;
  }

  public List<APIParameterModel> getCustomHeaders() {
    return customHeaders;
  }

  public List<APIParameterModel> getCustomQueryParams() {
    return customQueryParams;
  }

  public String getAccessTokenUri() {
    return accessTokenUri;
  }

  public String getAuthorizationUri() {
    return authorizationUri;
  }

  public List<String> getScopes() {
    return scopes;
  }
}
