package org.mule.connectivity.restconnect.internal.webapi.parser.ramlparser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.mule.connectivity.restconnect.exception.ModelGenerationException;
import org.mule.connectivity.restconnect.exception.UnsupportedSecuritySchemeException;
import org.mule.connectivity.restconnect.internal.connectormodel.HTTPMethod;
import org.mule.connectivity.restconnect.internal.connectormodel.parameter.ParameterType;
import org.mule.connectivity.restconnect.internal.connectormodel.security.NotSupportedScheme;
import org.mule.connectivity.restconnect.internal.webapi.model.APIOperationModel;
import org.mule.connectivity.restconnect.internal.webapi.model.APIParameterModel;
import org.mule.connectivity.restconnect.internal.webapi.model.APISecuritySchemeModel;
import org.mule.connectivity.restconnect.internal.webapi.model.APITypeModel;
import org.mule.connectivity.restconnect.internal.webapi.util.OperationNamingUtils;
import org.raml.reader.Api;
import org.raml.reader.Method;
import org.raml.reader.Resource;
import org.raml.reader.Response;
import org.raml.reader.SecurityScheme;
import org.raml.reader.TypeDecl;

/**
 * Builds the API-neutral operation model from a RAML method, computing what the other reader computes.
 */
public class RPOperationModel extends APIOperationModel {

  public RPOperationModel(Api api, Method method, List<APIParameterModel> uriParamsModel)
      throws ModelGenerationException {
    final Resource resource = method.resource;
    // The method's description wins over its resource's.
    this.description = method.description != null ? method.description : resource.description;
    this.path = resource.path;
    this.httpMethod = HTTPMethod.fromString(method.method);
    // A display name that merely repeats the method is ignored in favour of a name from the path.
    this.name = StringUtils.isNotBlank(method.displayName) && !method.displayName.equalsIgnoreCase(method.method)
        ? method.displayName : OperationNamingUtils.buildFriendlyCanonicalOperationName(httpMethod, path);
    this.uriParamsModel = uriParamsModel;
    this.queryParamsModel = RPParameterModel.buildParameters(method.queryParameters, ParameterType.QUERY);
    this.headersModel = RPParameterModel.buildParameters(method.headers, ParameterType.HEADER);
    this.inputMetadataModel = buildTypeModels(method.body);
    // The bodies of every 2xx response.
    this.outputMetadataModel = new ArrayList<>();
    for (Response response : method.responses) {
      if (response.code.startsWith("2")) {
        outputMetadataModel.addAll(buildTypeModels(response.body));
      }
    }
    this.securitySchemesModel = buildSecuritySchemesModel(api, method);
  }

  private static List<APITypeModel> buildTypeModels(Map<String, TypeDecl> bodies) {
    return bodies.entrySet().stream().map(x -> new RPTypeModel(x.getValue(), x.getKey())).collect(Collectors.toList());
  }

  /**
   * The most specific level that declares securedBy wins, and its `null` (no security) is dropped
   * after the choice; an OAuth 2.0 scheme gives one model per grant. Fails when schemes were
   * declared and none is supported.
   */
  private List<APISecuritySchemeModel> buildSecuritySchemesModel(Api api, Method method)
      throws ModelGenerationException {
    final List<SecurityScheme> selectedSchemes =
        selectSecuritySchemes(method.securedBy, method.resource.securedBy, api.securedBy).stream()
            .filter(Objects::nonNull).collect(Collectors.toList());
    final List<APISecuritySchemeModel> securitySchemesModel = new ArrayList<>();
    for (SecurityScheme scheme : selectedSchemes) {
      if ("OAuth 2.0".equals(scheme.type)) {
        scheme.authorizationGrants.forEach(x -> securitySchemesModel.add(new RPSecuritySchemeModel(scheme, x)));
      } else {
        securitySchemesModel.add(new RPSecuritySchemeModel(scheme, null));
      }
    }
    securitySchemesModel.removeIf(x -> x.getSecuritySchemeClass().equals(NotSupportedScheme.class));
    if (!selectedSchemes.isEmpty() && securitySchemesModel.isEmpty()) {
      throw new UnsupportedSecuritySchemeException(httpMethod.toString() + " " + path
          + ": None of the specified security schemes are supported.");
    }
    return securitySchemesModel;
  }
}
