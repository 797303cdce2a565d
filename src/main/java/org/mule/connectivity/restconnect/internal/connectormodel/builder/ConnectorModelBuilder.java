/*
 * Joins a web API model with a connector descriptor into a ConnectorModel. Each value is taken
 * from the descriptor when it is non-blank, otherwise from the API model or the scaffolder's
 * defaults. Paginations are built before operations, because each operation's pagination name is
 * checked against them. Operations come one per API operation in API order, minus those the
 * descriptor ignores. A running list of internal names keeps operation names unique across the
 * connector, and a per-operation list does the same for parameter names. Invalid combinations
 * throw ModelGenerationException, and unknown enum names throw IllegalArgumentException.
 */
package org.mule.connectivity.restconnect.internal.connectormodel.builder;

import static org.apache.commons.lang3.StringUtils.isNotBlank;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.core.MediaType;

import org.mule.connectivity.restconnect.api.DescriptorScaffolder;
import org.mule.connectivity.restconnect.exception.ModelGenerationException;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorCategory;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorModel;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorOperation;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorPackage;
import org.mule.connectivity.restconnect.internal.connectormodel.HTTPMethod;
import org.mule.connectivity.restconnect.internal.connectormodel.pagination.InPaginationParameter;
import org.mule.connectivity.restconnect.internal.connectormodel.pagination.OutPaginationParameter;
import org.mule.connectivity.restconnect.internal.connectormodel.pagination.Pagination;
import org.mule.connectivity.restconnect.internal.connectormodel.pagination.PaginationParameter;
import org.mule.connectivity.restconnect.internal.connectormodel.parameter.Parameter;
import org.mule.connectivity.restconnect.internal.connectormodel.type.EmptyTypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.MultipartTypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.TypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.uri.BaseUri;
import org.mule.connectivity.restconnect.internal.descriptor.model.BaseUriDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.ConnectorDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.EndPointDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.InPaginationParameterDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.MavenGavDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.MultipleBaseUriDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.OperationDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.OutPaginationParameterDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.PaginationDeclarationDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.PaginationParameterDescriptor;
import org.mule.connectivity.restconnect.internal.util.NamingUtil;
import org.mule.connectivity.restconnect.internal.webapi.model.APIModel;
import org.mule.connectivity.restconnect.internal.webapi.model.APIOperationModel;
import org.mule.connectivity.restconnect.internal.webapi.model.APIParameterModel;
import org.mule.connectivity.restconnect.internal.webapi.model.APITypeModel;
import org.mule.connectivity.restconnect.internal.webapi.util.XmlUtils;
import org.mule.connectors.restconnect.commons.internal.util.RestRequestBuilder.QueryParamFormat;

/**
 * Joins a web API model with a connector descriptor: the descriptor's values where it gives them,
 * else what the API says, as the descriptor scaffolder derives it.
 */
public class ConnectorModelBuilder {

  /**
   * One type builder is shared with the parameter and security-scheme builders.
   */
  private final ConnectorTypeDefinitionBuilder typeDefinitionBuilder = new ConnectorTypeDefinitionBuilder();
  private final ConnectorParameterBuilder parameterBuilder = new ConnectorParameterBuilder(typeDefinitionBuilder);
  private final ConnectorSecuritySchemeBuilder securitySchemeBuilder =
      new ConnectorSecuritySchemeBuilder(typeDefinitionBuilder);

  /**
   * Each GAV coordinate falls back on its own, so a descriptor giving only a version keeps the
   * generated group and artifact. The default GAV is computed even when all three are given. A
   * blank category becomes SELECT, and an unknown one throws IllegalArgumentException from
   * fromString.
   */
  public ConnectorModel buildConnectorModel(APIModel apiModel, ConnectorDescriptor descriptor)
      throws ModelGenerationException {
    String name = isNotBlank(descriptor.getConnectorName()) ? descriptor.getConnectorName() : DescriptorScaffolder.generateApiName(apiModel);
    // The extension XML prefix defaults to this value, and the base package derives from the same
    // name.
    String xmlName = XmlUtils.getXmlName(name);
    MavenGavDescriptor gav = descriptor.getConnectorGav();
    MavenGavDescriptor defaultGav = DescriptorScaffolder.generateConnectorGav(apiModel);
    BaseUri baseUri = buildBaseUri(apiModel, descriptor.getBaseUri());
    List<Pagination> paginations = buildPaginations(descriptor.getPaginations());

    return new ConnectorModel(name,
                              isNotBlank(descriptor.getConnectorDescription()) ? descriptor.getConnectorDescription()
                                  : apiModel.getDescription(),
                              xmlName,
                              isNotBlank(descriptor.getExtensionXml()) ? descriptor.getExtensionXml() : xmlName,
                              gav != null && isNotBlank(gav.getGroupId()) ? gav.getGroupId() : defaultGav.getGroupId(),
                              gav != null && isNotBlank(gav.getArtifactId()) ? gav.getArtifactId()
                                  : defaultGav.getArtifactId(),
                              gav != null && isNotBlank(gav.getVersion()) ? gav.getVersion() : defaultGav.getVersion(),
                              isNotBlank(descriptor.getBaseJavaPackage()) ? descriptor.getBaseJavaPackage()
                                  : ConnectorPackage.buildBasePackage(name),
                              isNotBlank(descriptor.getConnectorCategory())
                                  ? ConnectorCategory.fromString(descriptor.getConnectorCategory())
                                  : ConnectorCategory.SELECT,
                              baseUri,
                              supportsProtocol(baseUri, "http"),
                              supportsProtocol(baseUri, "https"),
                              buildOperations(apiModel, descriptor, paginations),
                              paginations);
  }

  /**
   * From the scheme of the base URI or of any of multiple ones; a base URI with no scheme (a
   * parameter) supports both.
   */
  private static boolean supportsProtocol(BaseUri baseUri, String protocol) {
    List<String> uris = new ArrayList<>(baseUri.isMultipleBaseUri() ? baseUri.getMultipleBaseUris() : List.of());
    uris.add(baseUri.getUri() == null ? "" : baseUri.getUri());
    return uris.stream().map(String::toLowerCase)
        .anyMatch(uri -> uri.startsWith(protocol + "://") || !uri.matches("^https?://.*"));
  }

  /**
   * The descriptor's base URI when it gives one or multiple ones, else the API's. With multiple
   * URIs and no uri, the default one (else the first) is the uri; listing none, it keeps the API's.
   */
  private static BaseUri buildBaseUri(APIModel apiModel, BaseUriDescriptor descriptor) {
    List<MultipleBaseUriDescriptor> multiple =
        descriptor == null ? Collections.emptyList() : emptyIfNull(descriptor.getMultipleBaseUris());
    // The API's base URI applies when the descriptor is absent or gives neither a URI nor multiple
    // URIs.
    if (descriptor == null || (!isNotBlank(descriptor.getUri()) && multiple.isEmpty())) {
      return apiModel.getBaseUri();
    }
    // When reached with a blank URI, the list of multiple URIs is non-empty, so the eagerly
    // evaluated get(0) cannot fail. The first entry marked default wins, else the first listed.
    String uri = isNotBlank(descriptor.getUri()) ? descriptor.getUri()
        : multiple.stream().filter(MultipleBaseUriDescriptor::isDefault).findFirst().orElse(multiple.get(0)).getUri();
    BaseUri.Type type = BaseUri.Type.fromName(descriptor.getType());
    if (type == null) {
      // Without multiple URIs the type is inferred from the URI itself; with them it is MULTIPLE.
      type = multiple.isEmpty() ? new BaseUri(uri).getType() : BaseUri.Type.MULTIPLE;
    }
    // With no multiple URIs in the descriptor, the API's list is kept.
    return new BaseUri(uri, type, multiple.isEmpty() ? apiModel.getBaseUri().getMultipleBaseUris()
        : multiple.stream().map(MultipleBaseUriDescriptor::getUri).collect(Collectors.toList()));
  }

  private static List<Pagination> buildPaginations(List<PaginationDeclarationDescriptor> descriptors) {
    List<Pagination> paginations = new ArrayList<>();
    // One Pagination per declaration, in descriptor order; a null list gives none.
    for (PaginationDeclarationDescriptor descriptor : emptyIfNull(descriptors)) {
      List<PaginationParameter> parameters = new ArrayList<>();
      for (PaginationParameterDescriptor parameter : descriptor.getParameters()) {
        // Any parameter that is not an In one must be an Out one, otherwise the cast throws
        // ClassCastException.
        if (parameter instanceof InPaginationParameterDescriptor) {
          InPaginationParameterDescriptor in = (InPaginationParameterDescriptor) parameter;
          parameters.add(new InPaginationParameter(in.getName(), new InPaginationParameter.ValueExtraction(
              in.getValueExtraction().getContent())));
        } else {
          parameters.add(new OutPaginationParameter(parameter.getName(),
                                                    ((OutPaginationParameterDescriptor) parameter).getValue()));
        }
      }
      // The type is upper-cased before valueOf, so any casing of a constant's name resolves. An
      // unknown name throws IllegalArgumentException.
      paginations.add(new Pagination(descriptor.getName(), Pagination.Type.valueOf(descriptor.getType().toUpperCase()),
                                     parameters));
    }
    return paginations;
  }

  /**
   * One operation per API operation whose endpoint and operation the descriptor does not ignore,
   * in API order. Endpoints match by path and operations by method, ignoring case.
   */
  private List<ConnectorOperation> buildOperations(APIModel apiModel, ConnectorDescriptor descriptor,
                                                   List<Pagination> paginations)
      throws ModelGenerationException {
    List<ConnectorOperation> operations = new ArrayList<>();
    // Holds the internal names taken so far, so each new operation name is made unique against
    // every earlier one.
    List<String> internalNames = new LinkedList<>();
    for (APIOperationModel operationModel : apiModel.getOperationsModel()) {
      // The first endpoint whose path equals the operation's path ignoring case; the operation is
      // then matched by method name ignoring case, e.g. "get" matches GET.
      EndPointDescriptor endpoint = emptyIfNull(descriptor.getEndpoints()).stream()
          .filter(x -> x.getPath().equalsIgnoreCase(operationModel.getPath())).findFirst().orElse(null);
      OperationDescriptor operation = endpoint == null ? null : emptyIfNull(endpoint.getOperations()).stream()
          .filter(x -> x.getMethod().equalsIgnoreCase(operationModel.getHttpMethod().name())).findFirst().orElse(null);
      // An ignored endpoint skips every operation on it. Skipped operations are never built, so
      // they take no internal name.
      if ((endpoint != null && endpoint.isIgnored()) || (operation != null && operation.isIgnored())) {
        continue;
      }
      ConnectorOperation connectorOperation =
          buildOperation(operationModel, endpoint, operation, descriptor, paginations, internalNames);
      // The name is recorded only after building, so the operation being built is checked against
      // earlier names only.
      internalNames.add(connectorOperation.getInternalName());
      operations.add(connectorOperation);
    }
    return operations;
  }

  private ConnectorOperation buildOperation(APIOperationModel model, EndPointDescriptor endpoint,
                                            OperationDescriptor operation, ConnectorDescriptor descriptor,
                                            List<Pagination> paginations, List<String> internalNames)
      throws ModelGenerationException {
    // The descriptor's display name wins; otherwise the API name is used as is when already
    // friendly, or made friendly.
    String displayName = operation != null && isNotBlank(operation.getDisplayName()) ? operation.getDisplayName()
        : NamingUtil.isFriendlyName(model.getName()) ? model.getName() : NamingUtil.makeNameFriendly(model.getName());
    // Used only in error messages; the enum prints its constant name, giving for example "GET
    // /users".
    String operationName = model.getHttpMethod() + " " + model.getPath();

    // URI, query and header parameters share one collision list.
    List<String> parameterNames = new LinkedList<>();
    // Order matters: URI parameter names are in the shared list before query parameters are built,
    // and both before headers.
    List<Parameter> uriParameters = buildParameters(model.getUriParamsModel(), operation, parameterNames);
    List<Parameter> queryParameters = buildParameters(model.getQueryParamsModel(), operation, parameterNames);
    List<Parameter> headers = buildParameters(model.getHeadersModel(), operation, parameterNames);

    TypeDefinition inputMetadata = buildInputMetadata(model, operation, descriptor);
    Boolean voidOperation = operation != null ? operation.getVoidOperation() : null;
    // A void operation gets no output type at all, regardless of the API's responses.
    TypeDefinition outputMetadata = Boolean.TRUE.equals(voidOperation) ? null
        : buildTypeDefinition(model.getOutputMetadataModel(), operation != null ? operation.getOutputMediaType() : null,
                              descriptor.getDefaultOutputMediaType(),
                              operation != null ? operation.getOutputTypeSchema() : null);
    // Throws only when all hold: no type or an empty one, not void, a GET, POST, PATCH or OPTIONS
    // method, and validation not skipped. A DELETE with no response passes; a GET with none and no
    // flags throws.
    if ((outputMetadata == null || outputMetadata instanceof EmptyTypeDefinition) && !Boolean.TRUE.equals(voidOperation)
        && methodReturnsBody(model.getHttpMethod()) && !skipOutputTypeValidation(operation, descriptor)) {
      throw new ModelGenerationException(operationName + ": the operation has no output type. Declare a response "
          + "body, or mark it as a void operation or to skip output type validation.");
    }

    // A blank name counts as no pagination.
    String pagination = operation != null && isNotBlank(operation.getPagination()) ? operation.getPagination() : null;
    // Names are compared case-sensitively against the declared paginations.
    if (pagination != null && paginations.stream().noneMatch(x -> x.getName().equals(pagination))) {
      throw new ModelGenerationException(operationName + ": the pagination '" + pagination + "' is not declared.");
    }

    // The operation's format wins over the connector's. Below, it is upper-cased for valueOf, so
    // an unknown format throws IllegalArgumentException.
    String queryParamFormat = operation != null && isNotBlank(operation.getQueryParamArrayFormat())
        ? operation.getQueryParamArrayFormat() : descriptor.getQueryParamArrayFormat();
    String description = operation != null && isNotBlank(operation.getDescription()) ? operation.getDescription()
        : model.getDescription();
    // A non-blank operation value wins; otherwise the endpoint's value is used as given, possibly
    // null.
    String alternativeBaseUri = operation != null && isNotBlank(operation.getAlternativeBaseUri())
        ? operation.getAlternativeBaseUri() : endpoint != null ? endpoint.getAlternativeBaseUri() : null;

    return new ConnectorOperation(displayName,
                                  NamingUtil.makeUnique(XmlUtils.getXmlName(displayName), internalNames),
                                  description,
                                  model.getPath(),
                                  model.getHttpMethod(),
                                  uriParameters,
                                  queryParameters,
                                  headers,
                                  inputMetadata,
                                  outputMetadata,
                                  securitySchemeBuilder.buildSecuritySchemes(model.getSecuritySchemesModel(),
                                                                             descriptor),
                                  pagination,
                                  isNotBlank(queryParamFormat)
                                      ? QueryParamFormat.valueOf(queryParamFormat.toUpperCase())
                                      : QueryParamFormat.MULTIMAP,
                                  alternativeBaseUri,
                                  voidOperation);
  }

  /**
   * After the list is built, its internal names are appended so the next list sees them.
   */
  private List<Parameter> buildParameters(List<APIParameterModel> models, OperationDescriptor operation,
                                          List<String> parameterNames)
      throws ModelGenerationException {
    List<Parameter> parameters = parameterBuilder.buildParameterList(models, operation, parameterNames);
    parameters.forEach(x -> parameterNames.add(x.getInternalName()));
    return parameters;
  }

  /**
   * A multipart body gets its parts with the descriptor's part overrides.
   */
  private TypeDefinition buildInputMetadata(APIOperationModel model, OperationDescriptor operation,
                                            ConnectorDescriptor descriptor)
      throws ModelGenerationException {
    // Selects the type with the same rules buildTypeDefinition uses, only to test whether it is
    // multipart.
    String inputMediaType = operation != null ? operation.getInputMediaType() : null;
    APITypeModel typeModel = selectTypeModel(model.getInputMetadataModel(), inputMediaType,
                                             descriptor.getDefaultInputMediaType());
    // The multipart path is taken only when no custom schema is given; the descriptor's part
    // overrides come from expects, or none.
    if (typeModel != null && MultipartTypeDefinition.class.equals(typeModel.getTypeDefinitionClass())
        && (operation == null || !isNotBlank(operation.getInputTypeSchema()))) {
      return typeDefinitionBuilder.buildMultipartTypeDefinition(typeModel, typeModel.getMediaType(),
                                                                operation != null && operation.getExpects() != null
                                                                    ? emptyIfNull(operation.getExpects().getParts())
                                                                    : Collections.emptyList());
    }
    // A custom schema, or any non-multipart body, goes through the general path.
    return buildTypeDefinition(model.getInputMetadataModel(), inputMediaType, descriptor.getDefaultInputMediaType(),
                               operation != null ? operation.getInputTypeSchema() : null);
  }

  /**
   * The API type of the chosen media type; a descriptor schema replaces its schema, or stands
   * alone when the API gives no type. The media type is the API type's, else the one named.
   */
  private TypeDefinition buildTypeDefinition(List<APITypeModel> typeModels, String operationMediaType,
                                             String defaultMediaType, String customSchema)
      throws ModelGenerationException {
    APITypeModel typeModel = selectTypeModel(typeModels, operationMediaType, defaultMediaType);
    // The operation's media type is preferred over the connector default when the API type has
    // none.
    String namedMediaType = isNotBlank(operationMediaType) ? operationMediaType : defaultMediaType;
    MediaType mediaType = typeModel != null && typeModel.getMediaType() != null ? typeModel.getMediaType()
        : isNotBlank(namedMediaType) ? MediaType.valueOf(namedMediaType) : null;
    // With no API type, a custom schema alone defines the type; without one the result is null.
    // For example, a schema with "application/json" named yields a JSON type from the schema.
    if (typeModel == null) {
      return isNotBlank(customSchema) ? typeDefinitionBuilder.buildTypeDefinition(customSchema, mediaType) : null;
    }
    return typeDefinitionBuilder.buildTypeDefinition(typeModel, customSchema, mediaType);
  }

  /**
   * The type whose media type the operation names, else the one the connector default names, else
   * the first; null when there is none.
   */
  private static APITypeModel selectTypeModel(List<APITypeModel> typeModels, String operationMediaType,
                                              String defaultMediaType) {
    for (String mediaType : new String[] {operationMediaType, defaultMediaType}) {
      if (isNotBlank(mediaType)) {
        MediaType named = MediaType.valueOf(mediaType);
        for (APITypeModel typeModel : typeModels) {
          if (typeModel.getMediaType() != null && typeModel.getMediaType().isCompatible(named)) {
            return typeModel;
          }
        }
      }
    }
    // When nothing matches, or no media type is named, the first API type is used; an empty list
    // gives null.
    return typeModels.isEmpty() ? null : typeModels.get(0);
  }

  /**
   * Only these four methods must have an output type; PUT, DELETE, HEAD, TRACE and CONNECT pass
   * without one.
   */
  private static boolean methodReturnsBody(HTTPMethod method) {
    return method == HTTPMethod.GET || method == HTTPMethod.POST || method == HTTPMethod.PATCH
        || method == HTTPMethod.OPTIONS;
  }

  private static boolean skipOutputTypeValidation(OperationDescriptor operation, ConnectorDescriptor descriptor) {
    // An explicit operation setting, true or false, overrides the connector's. With the connector
    // at true and the operation at false, validation runs.
    if (operation != null && operation.getSkipOutputTypeValidation() != null) {
      return operation.getSkipOutputTypeValidation();
    }
    return Boolean.TRUE.equals(descriptor.getSkipOutputTypeValidation());
  }

  /**
   * Collections.emptyList is immutable, so callers must only read the result.
   */
  private static <T> List<T> emptyIfNull(List<T> list) {
    return list == null ? Collections.emptyList() : list;
  }
}
