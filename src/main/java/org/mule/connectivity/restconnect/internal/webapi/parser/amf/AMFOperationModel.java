/*
 * Builds the API operation model for one AMF operation under its endpoint. The description, path,
 * name and HTTP method come from the operation with endpoint fallbacks; URI, query and header
 * parameters become AMFParameterModel instances; request and response payloads become AMFTypeModel
 * instances per media type; and security requirements from endpoint and operation are turned into
 * scheme models. The constructor's order matters: the name needs the path and HTTP method, and the
 * security step uses both in its error message.
 */
package org.mule.connectivity.restconnect.internal.webapi.parser.amf;

import amf.client.model.StrField;
import amf.client.model.domain.AnyShape;
import amf.client.model.domain.DomainElement;
import amf.client.model.domain.EndPoint;
import amf.client.model.domain.OAuth2Settings;
import amf.client.model.domain.Operation;
import amf.client.model.domain.Parameter;
import amf.client.model.domain.ParametrizedSecurityScheme;
import amf.client.model.domain.Payload;
import amf.client.model.domain.Response;
import amf.client.model.domain.SecurityRequirement;
import amf.client.model.domain.SecurityScheme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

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
import org.mule.connectivity.restconnect.internal.webapi.parser.amf.security.AMFSecuritySchemesNaming;
import org.mule.connectivity.restconnect.internal.webapi.util.OperationNamingUtils;

public class AMFOperationModel extends APIOperationModel {

  private final EndPoint endPoint;
  private final Operation operation;

  /**
   * Throws when security schemes are declared but none of them is supported.
   */
  public AMFOperationModel(EndPoint endPoint, Operation operation) throws ModelGenerationException {

    this.endPoint = endPoint;
    this.operation = operation;

    // Operation definition data
    this.description = buildOperationDescription();
    this.path = buildOperationPath();
    this.httpMethod =  HTTPMethod.fromString(operation.method().value());
    this.name = buildName(httpMethod, this.path);
    this.uriParamsModel = buildUriParamsModel();
    this.queryParamsModel = buildQueryParamsModel();
    this.headersModel = buildHeadersModel();
    this.inputMetadataModel = buildInputMetadataModels();
    this.outputMetadataModel = buildOutputMetadataModels();
    this.securitySchemesModel = buildSecuritySchemesModel();
  }

  /**
   * Collects non-null schemes from endpoint and operation requirements, lets selectSecuritySchemes
   * choose among them, then turns each chosen scheme into models. Models whose scheme class is
   * NotSupportedScheme are dropped afterwards.
   */
  private List<APISecuritySchemeModel> buildSecuritySchemesModel() throws ModelGenerationException {
    List<SecurityScheme> endPointSchemes =
        this.endPoint.security().stream().flatMap(AMFOperationModel::getSchemes).filter(Objects::nonNull)
            .collect(Collectors.toList());
    List<SecurityScheme> operationSchemes =
        this.operation.security().stream().flatMap(AMFOperationModel::getSchemes).filter(Objects::nonNull)
            .collect(Collectors.toList());
    List<SecurityScheme> selectedSchemes = selectSecuritySchemes(operationSchemes, endPointSchemes, new LinkedList<>());

    List<APISecuritySchemeModel> securitySchemesModel = new ArrayList<>();
    for (SecurityScheme securityScheme : selectedSchemes) {
      if (AMFSecuritySchemesNaming.isOauth2(securityScheme.type().value())) {
        // The cast relies on the OAuth 2 type check above; a scheme with two flows adds two
        // models.
        securitySchemesModel.addAll(((OAuth2Settings) securityScheme.settings()).flows().stream()
            .map(x -> new AMFSecuritySchemeModel(securityScheme, x)).collect(Collectors.toList()));
      } else {
        securitySchemesModel.add(new AMFSecuritySchemeModel(securityScheme));
      }
    }
    securitySchemesModel.removeIf(x -> x.getSecuritySchemeClass().equals(NotSupportedScheme.class));


    // Fails only when schemes were declared but none produced a supported model; declaring no schemes at all
    // yields an empty list.
    if (!selectedSchemes.isEmpty() && securitySchemesModel.isEmpty()) {
      throw new UnsupportedSecuritySchemeException(
                                                   httpMethod.toString() + " " + path
                                                       + ": None of the specified security schemes are supported.");
    }

    return securitySchemesModel;
  }

  /**
   * Security entries that aren't a SecurityRequirement contribute nothing; null schemes are
   * filtered by the callers.
   */
  private static Stream<SecurityScheme> getSchemes(DomainElement domainElement) {
    if (domainElement instanceof SecurityRequirement) {
      SecurityRequirement securityRequirement = (SecurityRequirement) domainElement;
      return securityRequirement.schemes().stream().map(ParametrizedSecurityScheme::scheme);
    }
    return Stream.empty();
  }

  /**
   * Responses with an empty status code are skipped. 2xx payload models win; the default response
   * is used only when there is no 2xx model. E.g. 200 and default give only the 200 models, 404
   * and default give the default's models, and 404 alone gives an empty list.
   */
  private List<APITypeModel> buildOutputMetadataModels() {
    List<APITypeModel> models = new ArrayList<>();
    List<APITypeModel> defaultModel = new ArrayList<>();
    if (operation.responses() != null) {
      for (Response response : operation.responses()) {
        if (response.statusCode().nonEmpty()) {
          if (response.statusCode().value().startsWith("2")) {
            models.addAll(buildResponseMetadataModels(response));
          } else if (response.statusCode().value().startsWith("default")) {
            defaultModel.addAll(buildResponseMetadataModels(response));
          }
        }
      }
    }
    if (models.isEmpty()) {
      return defaultModel;
    }
    return models;
  }

  private List<APITypeModel> buildResponseMetadataModels(Response response) {
    return buildIOMetadataModels(response.payloads(), operation.contentType());
  }

  private List<APITypeModel> buildInputMetadataModels() {
    if (operation.request() != null) {
      return buildIOMetadataModels(operation.request().payloads(), operation.accepts());
    }
    return Collections.emptyList();
  }

  /**
   * A payload without its own media type is repeated once per global media type, e.g. two globals
   * give two models sharing one schema; otherwise the payload's own media type is used. Each
   * schema is cast to AnyShape. Null payloads give an empty list.
   */
  private List<APITypeModel> buildIOMetadataModels(List<Payload> payloads, List<StrField> globalMediaTypes) {

    List<APITypeModel> models = new ArrayList<>();
    if (payloads == null) {
      return models;
    }

    List<String> globalMediaTypesString = globalMediaTypes.stream()
        .map(StrField::value)
        .collect(Collectors.toList());

    for (Payload payload : payloads) {
      if (payload.mediaType().isNullOrEmpty() && !globalMediaTypesString.isEmpty()) {
        globalMediaTypesString.forEach(x -> models.add(new AMFTypeModel((AnyShape) payload.schema(), x)));
      } else {
        models.add(new AMFTypeModel((AnyShape) payload.schema(), payload.mediaType().value()));
      }
    }

    return models;

  }

  /**
   * An explicit name is kept unless it is blank or merely repeats the HTTP verb, e.g. a name "GET"
   * on a get operation; then a name is derived from method and path.
   */
  private String buildName(HTTPMethod httpMethod, String path) {
    if (operation.name().nonEmpty() && StringUtils.isNotBlank(operation.name().value())
        && !operation.name().value().equalsIgnoreCase(operation.method().value())) {
      return operation.name().value();
    }

    return OperationNamingUtils.buildFriendlyCanonicalOperationName(httpMethod, path);
  }

  private String buildOperationPath() {
    return endPoint.path().value();
  }

  private String buildOperationDescription() {
    // Falls back to the endpoint description when the operation has none.
    return operation.description().nonEmpty() ? operation.description().value() : endPoint.description().value();
  }

  /**
   * Operation-level URI parameters come first, then the endpoint's own parameters; all are typed
   * URI and none is a password, and duplicates are not merged.
   */
  private List<APIParameterModel> buildUriParamsModel() {
    List<APIParameterModel> list = new LinkedList<>();

    if (operation.request() != null) {
      for (Parameter parameter : operation.request().uriParameters()) {
        list.add(new AMFParameterModel(parameter, ParameterType.URI, false));
      }
    }

    for (Parameter parameter : endPoint.parameters()) {
      list.add(new AMFParameterModel(parameter, ParameterType.URI, false));
    }
    return list;
  }

  /**
   * Empty when the operation has no request.
   */
  private List<APIParameterModel> buildQueryParamsModel() {
    List<APIParameterModel> list = new ArrayList<>();
    if (operation.request() != null) {
      for (Parameter parameter : operation.request().queryParameters()) {
        list.add(new AMFParameterModel(parameter, ParameterType.QUERY, false));
      }
    }
    return list;
  }

  /**
   * Empty when the operation has no request; headers are never passwords here.
   */
  private List<APIParameterModel> buildHeadersModel() {
    List<APIParameterModel> list = new ArrayList<>();
    if (operation.request() != null) {
      for (Parameter parameter : operation.request().headers()) {
        list.add(new AMFParameterModel(parameter, ParameterType.HEADER, false));
      }
    }
    return list;
  }
}
