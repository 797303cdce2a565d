/*
 * Turns API parameter models into connector Parameter and PartParameter objects, and lets an
 * optional descriptor override or drop each one. The two buildParameterList overloads look up a
 * matching descriptor, from an operation or from a security scheme. They skip parameters that the
 * descriptor marks ignored and pass the rest to buildParameter. buildParameter takes the display
 * name and description from the descriptor when these are set, and gets the type from the shared
 * ConnectorTypeDefinitionBuilder. Internal names already taken are carried through each list, so
 * every new parameter is built against the ones before it, and buildPartParameter applies the same
 * override pattern to multipart parts.
 */
package org.mule.connectivity.restconnect.internal.connectormodel.builder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nullable;
import javax.ws.rs.core.MediaType;

import org.apache.commons.lang3.StringUtils;
import org.mule.connectivity.restconnect.exception.ModelGenerationException;
import org.mule.connectivity.restconnect.internal.connectormodel.parameter.Parameter;
import org.mule.connectivity.restconnect.internal.connectormodel.parameter.ParameterType;
import org.mule.connectivity.restconnect.internal.connectormodel.parameter.PartParameter;
import org.mule.connectivity.restconnect.internal.connectormodel.type.TypeDefinition;
import org.mule.connectivity.restconnect.internal.descriptor.model.OperationDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.ParameterDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.PartDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.SecuritySchemeDescriptor;
import org.mule.connectivity.restconnect.internal.util.NamingUtil;
import org.mule.connectivity.restconnect.internal.webapi.model.APIParameterModel;
import org.mule.connectivity.restconnect.internal.webapi.model.APITypeModel;

/**
 * Builds Connector Parameters, Headers and Query Params
 * among other complex structures
 */
public class ConnectorParameterBuilder {

  /**
   * Supplied through the constructor; every type definition for plain and part parameters is
   * produced through it.
   */
  private final ConnectorTypeDefinitionBuilder typeDefinitionBuilder;

  public ConnectorParameterBuilder(ConnectorTypeDefinitionBuilder connectorTypeDefinitionBuilder) {
    this.typeDefinitionBuilder = connectorTypeDefinitionBuilder;
  }

  /**
   * Builds an operation's parameters in input order. The caller's collision list is copied, so it
   * is never modified here. Each built parameter's internal name is appended to the copy, so later
   * parameters in the same call are built against it. Example: with an empty input list and two
   * models, the first model is built with no names and the second with the first one's internal
   * name.
   */
  public List<Parameter> buildParameterList(List<APIParameterModel> parametersModel, OperationDescriptor operationDescriptor,
                                            List<String> parameterCollisionInternalNames)
      throws ModelGenerationException {
    List<Parameter> parameterList = new ArrayList<>();
    final List<String> collisionNames = new LinkedList<>(parameterCollisionInternalNames);

    for (APIParameterModel parameterModel : parametersModel) {
      // A null descriptor means no override, and the parameter is still built from the API model
      // alone.
      ParameterDescriptor parameterDescriptor = getParameterDescriptor(parameterModel, operationDescriptor);
      if (parameterDescriptor != null && parameterDescriptor.isIgnored()) {
        continue;
      }
      Parameter parameter = buildParameter(parameterModel, parameterDescriptor, collisionNames);
      parameterList.add(parameter);
      collisionNames.add(parameter.getInternalName());
    }
    return parameterList;
  }

  /**
   * Runs the same loop as the operation overload, but the descriptors come from a security
   * scheme's header and query parameter lists.
   */
  public List<Parameter> buildParameterList(List<APIParameterModel> parametersModel,
                                            SecuritySchemeDescriptor securitySchemeDescriptor,
                                            List<String> parameterCollisionInternalNames)
      throws ModelGenerationException {
    List<Parameter> parameterList = new ArrayList<>();
    final List<String> collisionNames = new LinkedList<>(parameterCollisionInternalNames);

    for (APIParameterModel parameterModel : parametersModel) {
      ParameterDescriptor parameterDescriptor = getParameterDescriptor(parameterModel, securitySchemeDescriptor);
      if (parameterDescriptor != null && parameterDescriptor.isIgnored()) {
        continue;
      }
      Parameter parameter = buildParameter(parameterModel, parameterDescriptor, collisionNames);
      parameterList.add(parameter);
      collisionNames.add(parameter.getInternalName());
    }
    return parameterList;
  }

  /**
   * Only HEADER and QUERY parameters can match. Any other type, a null scheme descriptor or a null
   * list leaves nothing to search, and the result is null. Matching ignores case, skips blank
   * descriptor names and takes the first match, so a descriptor named "x-api-key" applies to the
   * external name "X-API-Key".
   */
  private static ParameterDescriptor getParameterDescriptor(APIParameterModel parameterModel,
                                                            SecuritySchemeDescriptor securitySchemeDescriptor) {

    if (securitySchemeDescriptor == null)
      return null;
    List<ParameterDescriptor> parameterDescriptors = new LinkedList<>();
    if (parameterModel.getParameterType().equals(ParameterType.HEADER) && securitySchemeDescriptor.getHeaders() != null) {
      parameterDescriptors = securitySchemeDescriptor.getHeaders();
    }
    if (parameterModel.getParameterType().equals(ParameterType.QUERY)
        && securitySchemeDescriptor.getQueryParameters() != null) {
      parameterDescriptors = securitySchemeDescriptor.getQueryParameters();
    }
    return parameterDescriptors.stream()
        .filter(x -> StringUtils.isNotBlank(x.getParamName()))
        .filter(x -> x.getParamName().equalsIgnoreCase(parameterModel.getExternalName()))
        .findFirst()
        .orElse(null);
  }

  /**
   * Picks the URI, query or header descriptor list from the operation's expects section by
   * parameter type. With no expects section, or with any other type, the search list is empty and
   * the result is null. Matching ignores case on the external name, and the first non-blank match
   * wins.
   */
  private static ParameterDescriptor getParameterDescriptor(APIParameterModel parameterModel,
                                                            OperationDescriptor operationDescriptor) {

    if (operationDescriptor == null)
      return null;
    List<ParameterDescriptor> parameterDescriptors = new LinkedList<>();
    if (operationDescriptor.getExpects() != null) {
      if (parameterModel.getParameterType().equals(ParameterType.URI)) {
        parameterDescriptors = operationDescriptor.getExpects().getUriParameter();
      } else if (parameterModel.getParameterType().equals(ParameterType.QUERY)) {
        parameterDescriptors = operationDescriptor.getExpects().getQueryParameter();
      } else if (parameterModel.getParameterType().equals(ParameterType.HEADER)) {
        parameterDescriptors = operationDescriptor.getExpects().getHeader();
      }
    }
    return parameterDescriptors.stream()
        .filter(x -> StringUtils.isNotBlank(x.getParamName()))
        .filter(x -> x.getParamName().equalsIgnoreCase(parameterModel.getExternalName()))
        .findFirst()
        .orElse(null);
  }

  public Parameter buildParameter(APIParameterModel apiParameterModel, ParameterDescriptor parameterDescriptor,
                                  List<String> collisionInternalNames)
      throws ModelGenerationException {
    // The type is built with no media type, so buildParameterTypeDefinition falls back to the type
    // model's own media type.
    return new Parameter(buildDisplayName(apiParameterModel, parameterDescriptor),
                         apiParameterModel.getExternalName(), apiParameterModel.getParameterType(),
                         buildParameterTypeDefinition(apiParameterModel.getTypeModel(), null),
                         buildDescription(apiParameterModel, parameterDescriptor),
                         apiParameterModel.isRequired(), apiParameterModel.getDefaultValue(), apiParameterModel.isPassword(),
                         collisionInternalNames);
  }

  /**
   * A matched descriptor's friendly name, when not blank, replaces the API display name. The result
   * is then made friendly if it is not already.
   */
  private static String buildDisplayName(APIParameterModel apiParameterModel, ParameterDescriptor parameterDescriptor) {
    String displayName;
    if (parameterDescriptor != null && StringUtils.isNotBlank(parameterDescriptor.getFriendlyName())) {
      displayName = parameterDescriptor.getFriendlyName();
    } else {
      displayName = apiParameterModel.getDisplayName();
    }

    if (!NamingUtil.isFriendlyName(displayName)) {
      displayName = NamingUtil.makeNameFriendly(displayName);
    }

    return displayName;
  }

  /**
   * A matched descriptor's description, when not blank, replaces the API description, as for part
   * parameters.
   */
  private static String buildDescription(APIParameterModel apiParameterModel, ParameterDescriptor parameterDescriptor) {
    if (parameterDescriptor != null && StringUtils.isNotBlank(parameterDescriptor.getDescription())) {
      return parameterDescriptor.getDescription();
    }

    return apiParameterModel.getDescription();
  }

  /**
   * A media type given by the caller wins. Otherwise the type model's media type is used, or
   * text/plain when that is null too. Example: a model with no media type and no override is built
   * as text/plain.
   */
  private TypeDefinition buildParameterTypeDefinition(APITypeModel typeModel, @Nullable MediaType mediaType)
      throws ModelGenerationException {
    if (mediaType == null) {
      mediaType = typeModel.getMediaType() != null ? typeModel.getMediaType() : MediaType.TEXT_PLAIN_TYPE;
    }
    return typeDefinitionBuilder.buildTypeDefinition(typeModel, null, mediaType);
  }

  /**
   * Builds PartParameter depending on the partDescriptor and apiParameterModel
   * first builds parameter
   * second check for each descriptor value if is not empty change the value in the new part parameter or type definition
   */
  public PartParameter buildPartParameter(APIParameterModel apiParameterModel, @Nullable PartDescriptor partDescriptor)
      throws ModelGenerationException {

    MediaType mediaType = null;

    // JAX-RS MediaType.valueOf throws IllegalArgumentException when the descriptor's content type
    // cannot be parsed.
    if (partDescriptor != null && StringUtils.isNotBlank(partDescriptor.getContentType())) {
      mediaType = MediaType.valueOf(partDescriptor.getContentType());
    }

    TypeDefinition partTypeDefinition;

    // A descriptor input type replaces the API type model entirely. It is built from the string
    // with the descriptor's media type, which stays null when no content type was given. Otherwise
    // the model's type is built with the same media type override.
    if (partDescriptor != null && StringUtils.isNotBlank(partDescriptor.getInputType())) {
      partTypeDefinition = typeDefinitionBuilder.buildTypeDefinition(partDescriptor.getInputType(), mediaType);
    } else {
      partTypeDefinition = buildParameterTypeDefinition(apiParameterModel.getTypeModel(), mediaType);
    }

    // Unlike buildParameter, the chosen name is used as given and is not made friendly. A part is
    // a file part only when a descriptor says so, and with no descriptor it is false.
    return new PartParameter(partDescriptor != null && StringUtils.isNotBlank(partDescriptor.getFriendlyName())
        ? partDescriptor.getFriendlyName() : apiParameterModel.getDisplayName(),
                             apiParameterModel.getExternalName(),
                             partTypeDefinition,
                             partDescriptor != null && StringUtils.isNotBlank(partDescriptor.getDescription())
                                 ? partDescriptor.getDescription() : apiParameterModel.getDescription(),
                             partDescriptor != null && partDescriptor.isFilePart());
  }
}
