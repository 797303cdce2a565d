/*
 * Turns an AMF security scheme, optionally paired with one OAuth 2 flow, into the values held by
 * APISecuritySchemeModel. The constructor fills each inherited field once by calling the build
 * methods in turn, and those methods read instance state only from the two final fields. The
 * scheme's type string picks the connector scheme class. The flow supplies the token and
 * authorization URIs and the scope names. Declared headers and query parameters become parameter
 * models, and an API key parameter is appended to whichever list matches its location.
 */
package org.mule.connectivity.restconnect.internal.webapi.parser.amf;

import static org.mule.connectivity.restconnect.internal.connectormodel.parameter.ParameterType.HEADER;
import static org.mule.connectivity.restconnect.internal.connectormodel.parameter.ParameterType.QUERY;
import static org.mule.connectivity.restconnect.internal.webapi.parser.amf.security.AMFOauth2FlowsNaming.isAuthorizationCode;
import static org.mule.connectivity.restconnect.internal.webapi.parser.amf.security.AMFOauth2FlowsNaming.isClientCredentials;
import static org.mule.connectivity.restconnect.internal.webapi.parser.amf.security.AMFSecuritySchemesNaming.isApiKey;
import static org.mule.connectivity.restconnect.internal.webapi.parser.amf.security.AMFSecuritySchemesNaming.isBasicAuth;
import static org.mule.connectivity.restconnect.internal.webapi.parser.amf.security.AMFSecuritySchemesNaming.isCustom;
import static org.mule.connectivity.restconnect.internal.webapi.parser.amf.security.AMFSecuritySchemesNaming.isDigest;
import static org.mule.connectivity.restconnect.internal.webapi.parser.amf.security.AMFSecuritySchemesNaming.isOauth2;
import static org.mule.connectivity.restconnect.internal.webapi.parser.amf.security.AMFSecuritySchemesNaming.isPassThrough;

import amf.client.model.domain.ApiKeySettings;
import amf.client.model.domain.OAuth2Flow;
import amf.client.model.domain.OAuth2Settings;
import amf.client.model.domain.Parameter;
import amf.client.model.domain.SecurityScheme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.mule.connectivity.restconnect.internal.connectormodel.parameter.ParameterType;
import org.mule.connectivity.restconnect.internal.connectormodel.security.BasicAuthScheme;
import org.mule.connectivity.restconnect.internal.connectormodel.security.ConnectorSecurityScheme;
import org.mule.connectivity.restconnect.internal.connectormodel.security.CustomAuthenticationScheme;
import org.mule.connectivity.restconnect.internal.connectormodel.security.DigestAuthenticationScheme;
import org.mule.connectivity.restconnect.internal.connectormodel.security.NotSupportedScheme;
import org.mule.connectivity.restconnect.internal.connectormodel.security.OAuth2AuthorizationCodeScheme;
import org.mule.connectivity.restconnect.internal.connectormodel.security.OAuth2ClientCredentialsScheme;
import org.mule.connectivity.restconnect.internal.connectormodel.security.PassThroughScheme;
import org.mule.connectivity.restconnect.internal.connectormodel.type.PrimitiveTypeDefinition;
import org.mule.connectivity.restconnect.internal.webapi.model.APIParameterModel;
import org.mule.connectivity.restconnect.internal.webapi.model.APISecuritySchemeModel;

public class AMFSecuritySchemeModel extends APISecuritySchemeModel {

    private final SecurityScheme securityScheme;
    /**
     * Null when the one-argument constructor is used; then the token and authorization URIs are
     * null and the scopes list is empty.
     */
    private final OAuth2Flow oAuth2Flow;

    public AMFSecuritySchemeModel(SecurityScheme securityScheme) {
        this(securityScheme, null);
    }

    public AMFSecuritySchemeModel(SecurityScheme securityScheme,
                                  OAuth2Flow oAuth2Flow) {
        this.securityScheme = securityScheme;
        this.oAuth2Flow = oAuth2Flow;

        // Every build call below reads securityScheme or oAuth2Flow, so both must be assigned
        // first; moving those assignments after these calls would hand the builders nulls.
        this.name = securityScheme.name().value();
        this.securitySchemeClass = buildSecuritySchemeClass();
        this.customHeaders = buildCustomHeadersModel();
        this.customQueryParams = buildCustomQueryParamsModel();
        this.accessTokenUri = buildAccessTokenUri();
        this.authorizationUri = buildAuthorizationUri();
        this.scopes = buildScopes();
    }

    private String buildAccessTokenUri() {
        if (this.oAuth2Flow != null) {
            return oAuth2Flow.accessTokenUri().value();
        } else {
            return null;
        }
    }

    private String buildAuthorizationUri() {
        if (this.oAuth2Flow != null) {
            return oAuth2Flow.authorizationUri().value();
        } else {
            return null;
        }
    }


    private List<String> buildScopes() {
        if (this.oAuth2Flow != null) {
            // Keeps only each scope's name, in the flow's order; a flow with no scopes gives an
            // empty list, the same as a missing flow.
            return this.oAuth2Flow.scopes().stream().map(x -> x.name().value()).collect(Collectors.toList());
        } else {
            return Collections.emptyList();
        }
    }


    /**
     * Tests run in the order below and the first match wins. API key schemes share
     * PassThroughScheme with pass-through schemes. Any unrecognised type gives NotSupportedScheme,
     * and so does an OAuth 2 scheme whose settings and flow match neither authorization code nor
     * client credentials, because it drops out of the chain.
     */
    private Class<? extends ConnectorSecurityScheme> buildSecuritySchemeClass() {
        String schemeType = securityScheme.type().value();

        if (isBasicAuth(schemeType)) {
            return BasicAuthScheme.class;
        } else if (isPassThrough(schemeType)) {
            return PassThroughScheme.class;
        } else if (isApiKey(schemeType)) {
            return PassThroughScheme.class;
        } else if (isOauth2(schemeType)) {
            // The cast expects an OAuth 2 typed scheme to carry OAuth2Settings; the constructor's
            // flow, which may be null, is passed to the naming checks with it.
            final OAuth2Settings oAuth2Settings = ((OAuth2Settings) securityScheme.settings());
            if (isAuthorizationCode(oAuth2Settings, oAuth2Flow)) {
                return OAuth2AuthorizationCodeScheme.class;
            } else if (isClientCredentials(oAuth2Settings, oAuth2Flow)) {
                return OAuth2ClientCredentialsScheme.class;
            }
        } else if (isDigest(schemeType)) {
            return DigestAuthenticationScheme.class;
        } else if (isCustom(schemeType)) {
            return CustomAuthenticationScheme.class;
        }
        return NotSupportedScheme.class;
    }

    /**
     * Declared query parameters come first. An API key whose location is query is appended after
     * them, so it is the last entry; with no matching key the list holds only the declared ones.
     */
    private List<APIParameterModel> buildCustomQueryParamsModel() {
        final List<APIParameterModel> list = new ArrayList<>();

        for (Parameter parameter : this.securityScheme.queryParameters()) {
            list.add(new AMFParameterModel(parameter, QUERY, false));
        }

        final AMFParameterModel queryParam = getApiKeyParameter("query");
        if (queryParam != null) {
            list.add(queryParam);
        }

        return list;
    }

    /**
     * Works like the query builder but for headers. For example, an API key scheme with location
     * "Header" and a blank name yields the declared headers followed by one SECURITY string
     * parameter named api-key, while the query list gets no key.
     */
    private List<APIParameterModel> buildCustomHeadersModel() {
        final List<APIParameterModel> list = new ArrayList<>();

        for (Parameter parameter : this.securityScheme.headers()) {
            list.add(new AMFParameterModel(parameter, HEADER, false));
        }

        final AMFParameterModel header = getApiKeyParameter("header");
        if (header != null) {
            list.add(header);
        }

        return list;
    }

    /**
     * Returns null when the settings are not API key settings or the location does not match
     * "location". The match ignores case, so "Header" matches "header". A blank key name becomes
     * "api-key".
     */
    private AMFParameterModel getApiKeyParameter(String location) {
        if (this.securityScheme.settings() instanceof ApiKeySettings) {
            final String in = ((ApiKeySettings) this.securityScheme.settings()).in().value();
            String name = ((ApiKeySettings) this.securityScheme.settings()).name().value();
            name = StringUtils.isNotBlank(name) ? name : "api-key";
            if (in.equalsIgnoreCase(location)) {
                return new AMFParameterModel(name, ParameterType.SECURITY, new AMFPrimitiveTypeModel(PrimitiveTypeDefinition.PrimitiveType.STRING));
            }
        }
        return null;
    }
}
