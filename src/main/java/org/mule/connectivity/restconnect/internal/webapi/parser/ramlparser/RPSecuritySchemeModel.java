/*
 * Turns one RAML security scheme into the API security scheme model; for OAuth 2.0 it also takes
 * one grant name. The model carries the scheme's name, implementing class, custom headers and
 * query parameters, and the OAuth URIs and scopes. The class is chosen from the scheme type and
 * the grant. Anything unmatched becomes NotSupportedScheme, which RPOperationModel then removes.
 */
package org.mule.connectivity.restconnect.internal.webapi.parser.ramlparser;

import static org.mule.connectivity.restconnect.internal.connectormodel.parameter.ParameterType.HEADER;
import static org.mule.connectivity.restconnect.internal.connectormodel.parameter.ParameterType.QUERY;

import java.util.Collections;

import org.mule.connectivity.restconnect.internal.connectormodel.security.BasicAuthScheme;
import org.mule.connectivity.restconnect.internal.connectormodel.security.ConnectorSecurityScheme;
import org.mule.connectivity.restconnect.internal.connectormodel.security.CustomAuthenticationScheme;
import org.mule.connectivity.restconnect.internal.connectormodel.security.DigestAuthenticationScheme;
import org.mule.connectivity.restconnect.internal.connectormodel.security.NotSupportedScheme;
import org.mule.connectivity.restconnect.internal.connectormodel.security.OAuth2AuthorizationCodeScheme;
import org.mule.connectivity.restconnect.internal.connectormodel.security.OAuth2ClientCredentialsScheme;
import org.mule.connectivity.restconnect.internal.connectormodel.security.PassThroughScheme;
import org.mule.connectivity.restconnect.internal.webapi.model.APISecuritySchemeModel;
import org.raml.reader.SecurityScheme;

/**
 * Adapts a RAML security scheme, narrowed to one grant for OAuth 2.0, into the API security scheme
 * model.
 */
public class RPSecuritySchemeModel extends APISecuritySchemeModel {

  /**
   * Without a grant, the token and authorization URIs are null and the scope list is empty.
   */
  public RPSecuritySchemeModel(SecurityScheme securityScheme, String grant) {
    this.name = securityScheme.name;
    this.securitySchemeClass = buildSecuritySchemeClass(securityScheme.type, grant);
    // Declared headers and query parameters become non-password parameters, each keeping its
    // declared required flag.
    this.customHeaders = RPParameterModel.buildParameters(securityScheme.headers, HEADER);
    this.customQueryParams = RPParameterModel.buildParameters(securityScheme.queryParameters, QUERY);
    // OAuth URIs and scopes are copied only when a grant is given. Non-OAuth schemes are built
    // with a null grant, so these stay null and the scope list stays empty.
    this.accessTokenUri = grant != null ? securityScheme.accessTokenUri : null;
    this.authorizationUri = grant != null ? securityScheme.authorizationUri : null;
    this.scopes = grant != null ? securityScheme.scopes : Collections.emptyList();
  }

  /**
   * Grant names use the RAML spelling with underscores, as in "authorization_code". An OAuth 2.0
   * scheme with the grant "implicit" matches no branch and falls through to NotSupportedScheme.
   * OAuth 2.0 with a null grant does the same.
   */
  private static Class<? extends ConnectorSecurityScheme> buildSecuritySchemeClass(String type, String grant) {
    if ("Basic Authentication".equals(type)) {
      return BasicAuthScheme.class;
    } else if ("Pass Through".equals(type)) {
      return PassThroughScheme.class;
    } else if ("OAuth 2.0".equals(type) && "authorization_code".equals(grant)) {
      return OAuth2AuthorizationCodeScheme.class;
    } else if ("OAuth 2.0".equals(type) && "client_credentials".equals(grant)) {
      return OAuth2ClientCredentialsScheme.class;
    } else if ("Digest Authentication".equals(type)) {
      return DigestAuthenticationScheme.class;
    } else if (type != null && type.startsWith("x-")) {
      return CustomAuthenticationScheme.class;
    }
    // Also OAuth 1.0 and the other OAuth 2.0 grants.
    return NotSupportedScheme.class;
  }
}
