/*
 * Turns an API spec file into a connector descriptor model and can write it out as descriptor.yaml
 * in a chosen directory. The spec is parsed into an APIModel by one of two parsers, and a
 * DescriptorMode decides which descriptor sections are filled from that model and which stay null
 * or empty. Endpoints come from the distinct operation paths, and each holds the operations
 * sharing that path, with their media types, parameters and response flags. All members are static
 * and keep no state between calls.
 */
package org.mule.connectivity.restconnect.api;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.mule.connectivity.restconnect.exception.ModelGenerationException;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorCategory;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorPackage;
import org.mule.connectivity.restconnect.internal.connectormodel.HTTPMethod;
import org.mule.connectivity.restconnect.internal.connectormodel.type.EmptyTypeDefinition;
import org.mule.connectivity.restconnect.internal.descriptor.model.APISpecDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.APIUrlDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.BaseUriDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.ConnectorDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.EndPointDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.MavenGavDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.OperationDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.PaginationDeclarationDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.ParameterDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.RequestDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.SecuritySchemeDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.writer.DescriptorWriter;
import org.mule.connectivity.restconnect.internal.util.NamingUtil;
import org.mule.connectivity.restconnect.internal.webapi.model.APIModel;
import org.mule.connectivity.restconnect.internal.webapi.model.APIOperationModel;
import org.mule.connectivity.restconnect.internal.webapi.model.APIParameterModel;
import org.mule.connectivity.restconnect.internal.webapi.parser.amf.AMFAPIModel;
import org.mule.connectivity.restconnect.internal.webapi.parser.ramlparser.RPAPIModel;
import org.mule.connectivity.restconnect.internal.webapi.util.XmlUtils;

/**
 * Static-only helper: the private constructor blocks instances, and every value is built fresh
 * from its arguments.
 */
public class DescriptorScaffolder {

  /**
   * Fixed Maven group and version used for every generated GAV; only the artifact id varies with
   * the API.
   */
  private static final String DEFAULT_MVN_GROUP_ID = "com.mulesoft.connectors";
  private static final String DEFAULT_MVN_VERSION = "1.0.0-SNAPSHOT";
  /**
   * Name of the file written inside the output directory.
   */
  private static final String DESCRIPTOR_FILE_NAME = "descriptor.yaml";

  private DescriptorScaffolder() {}

  /**
   * Main method for the scaffolding.
   */
  public static void scaffoldDescriptor(File spec, SpecFormat format, Parser parser,
          Path outputDir, DescriptorMode descriptorMode, boolean skipValidation)
          throws ModelGenerationException, IOException {

    // The whole model is built before anything is written, so a spec that fails to parse throws
    // ModelGenerationException and leaves no descriptor file behind.
    ConnectorDescriptor connectorDescriptor =
            scaffoldDescriptorModel(spec, format, parser, descriptorMode, skipValidation);

    writeToYaml(connectorDescriptor, outputDir);
  }

  /**
   * Builds the connector descriptor model from the given spec.
   */
  public static ConnectorDescriptor scaffoldDescriptorModel(File spec, SpecFormat format,
          Parser parser, DescriptorMode descriptorMode, boolean skipValidation)
          throws ModelGenerationException {

    // Any Parser value other than AMF falls through to RPAPIModel. Both get the spec's parent
    // directory, which File.getParent() returns as null for a bare file name with no directory
    // part.
    APIModel apiModel = parser.equals(Parser.AMF)
            ? new AMFAPIModel(spec, spec.getParent(), format, skipValidation)
            : new RPAPIModel(spec, spec.getParent(), format, skipValidation);

    // The spec path is kept as given, so a relative spec file yields a relative path in the
    // descriptor's API spec entry.
    return generateConnectorDescriptor(spec.toPath(), apiModel, descriptorMode);
  }

  public static void writeToYaml(ConnectorDescriptor connectorDescriptor, Path outputDir)
          throws IOException {
    DescriptorWriter descriptorWriter = new DescriptorWriter();
    final String yaml = descriptorWriter.write(connectorDescriptor);
    // FileUtils.writeStringToFile overwrites an existing descriptor.yaml and creates missing
    // parent directories of outputDir.
    FileUtils.writeStringToFile(outputDir.resolve(DESCRIPTOR_FILE_NAME).toFile(), yaml,
            StandardCharsets.UTF_8);
  }

  private static ConnectorDescriptor generateConnectorDescriptor(Path specPath, APIModel apiModel,
          DescriptorMode descriptorMode) {
    // Each mode flag gates one argument: disabled single values become null, while disabled list
    // sections become empty lists. The category is always SELECT, and the last five arguments are
    // always null.
    return new ConnectorDescriptor(
            descriptorMode.isGenerateApiSpec() ? generateAPISpec(specPath) : null,
            descriptorMode.isGenerateApiName() ? generateApiName(apiModel) : null,
            descriptorMode.isGenerateDescription() ? apiModel.getDescription() : null,
            descriptorMode.isGenerateConnectorGav() ? generateConnectorGav(apiModel) : null,
            descriptorMode.isGenerateBaseUri() ? generateBaseUri(apiModel) : null,
            descriptorMode.isGenerateEndpoints() ? generateEndpoints(apiModel)
                    : Collections.EMPTY_LIST,
            descriptorMode.isGeneratePaginations() ? generatePaginations()
                    : Collections.EMPTY_LIST,
            descriptorMode.isGenerateSecurity() ? generateSecurity() : Collections.EMPTY_LIST,
            ConnectorCategory.SELECT.toString(),
            descriptorMode.isGenerateDefaultPackage() ? generateDefaultPackage(apiModel) : null,
            descriptorMode.isGenerateExtensionXml()
                    ? XmlUtils.getXmlName(generateApiName(apiModel))
                    : null,
            null, null, null, null, null);
  }

  private static String generateDefaultPackage(APIModel apiModel) {
    // Built from the friendly, "api"-stripped name, the same one the extension XML name uses.
    return ConnectorPackage.buildBasePackage(generateApiName(apiModel));
  }

  // Removes the standalone word "api" from the API name before making it friendly.
  public static String generateApiName(APIModel apiModel) {
    // The (?i) flag applies only to the "api" that follows it, and each pattern needs whitespace
    // on the open side. "Pet API" becomes "Pet", "API Store" becomes "Store", and "My API Service"
    // loses " API " with both its spaces, becoming "MyService" before NamingUtil sees it. "Rapid"
    // and a name that is just "API" are left unchanged.
    final String notApiName = apiModel.getApiName().replaceAll("[\\s]+(?i)api[\\s]+", "")
            .replaceAll("^(?i)api[\\s]+", "").replaceAll("[\\s]+(?i)api$", "");
    return NamingUtil.makeNameFriendly(notApiName);
  }

  private static List<SecuritySchemeDescriptor> generateSecurity() {
    // Security schemes are never scaffolded; the section is always an empty list.
    return Collections.emptyList();
  }

  private static List<EndPointDescriptor> generateEndpoints(APIModel apiModel) {
    // distinct() compares paths exactly and keeps the order of first appearance, as
    // generateOperations does, so "/Users" and "/users" yield two endpoints, each with its own.
    return apiModel.getOperationsModel().stream().map(APIOperationModel::getPath).distinct()
            .map(x -> generateEndpoint(x, apiModel)).collect(Collectors.toList());
  }

  private static EndPointDescriptor generateEndpoint(String path, APIModel apiModel) {
    // The endpoint's operations are found by a fresh scan of the full operation list for this
    // path.
    return new EndPointDescriptor(path, generateOperations(path, apiModel), false, null);
  }

  private static List<OperationDescriptor> generateOperations(String path, APIModel apiModel) {
    // Exact string match on path; operations keep their order in the model.
    return apiModel.getOperationsModel().stream()
            .filter(x -> x.getPath().equals(path))
            .map(DescriptorScaffolder::generateOperation).collect(Collectors.toList());
  }

  private static OperationDescriptor generateOperation(APIOperationModel operationModel) {
    // The HTTP method is stored lowercased, so GET becomes "get". The bodyless flag is computed
    // twice and passed to two arguments, which always receive the same value.
    return new OperationDescriptor(operationModel.getHttpMethod().name().toLowerCase(),
            generateOperationDisplayName(operationModel), operationModel.getDescription(),
            generateDefaultInputMediaType(operationModel),
            generateDefaultOutputMediaType(operationModel), generateRequest(operationModel), false,
            null, null, isBodylessResponse(operationModel),
            isBodylessResponse(operationModel), null, null, null);
  }

  private static String generateOperationDisplayName(APIOperationModel operationModel) {
    // A name NamingUtil already accepts as friendly is kept verbatim; only others are rewritten.
    return NamingUtil.isFriendlyName(operationModel.getName()) ? operationModel.getName()
            : NamingUtil.makeNameFriendly(operationModel.getName());
  }

  /**
   * Returns Boolean.TRUE only for GET, POST, PATCH and OPTIONS when they declare no output, or
   * only outputs with a null or EmptyTypeDefinition type. Every other case returns null, leaving
   * the field unset. The result is passed to two constructor arguments of OperationDescriptor.
   */
  private static Boolean isBodylessResponse(APIOperationModel operationModel) {
    // True for GET, POST, PATCH and OPTIONS. Any other method, such as PUT or DELETE, leads to
    // null whatever its outputs are.
    final boolean methodRequiresBody =
            operationModel.getHttpMethod().equals(HTTPMethod.GET)
                    || operationModel.getHttpMethod().equals(HTTPMethod.POST)
                    || operationModel.getHttpMethod().equals(HTTPMethod.PATCH)
                    || operationModel.getHttpMethod().equals(HTTPMethod.OPTIONS);
    // An operation with no outputs at all returns here. For example, a GET with an empty output
    // list gives true.
    if (methodRequiresBody && operationModel.getOutputMetadataModel().isEmpty()) {
      return true;
    }

    // Covers declared outputs whose types carry no body. A POST whose only output has
    // EmptyTypeDefinition gives true, while one with a real type gives null.
    final boolean emptyBody = operationModel.getOutputMetadataModel().stream()
            .allMatch(x -> x.getTypeDefinitionClass() == null
                    || x.getTypeDefinitionClass().equals(EmptyTypeDefinition.class));
    if (methodRequiresBody && emptyBody) {
      return true;
    }
    return null;
  }

  private static String generateDefaultInputMediaType(APIOperationModel operationModel) {
    // Only the first input entry counts. If it has no media type, null is returned even when later
    // entries have one.
    if (!operationModel.getInputMetadataModel().isEmpty()) {
      if (operationModel.getInputMetadataModel().get(0).getMediaType() != null) {
        return operationModel.getInputMetadataModel().get(0).getMediaType().toString();
      }
    }

    return null;
  }

  private static String generateDefaultOutputMediaType(APIOperationModel operationModel) {
    // Same rule as the input case: the first output entry's media type or null, with later entries
    // ignored.
    if (!operationModel.getOutputMetadataModel().isEmpty()) {
      if (operationModel.getOutputMetadataModel().get(0).getMediaType() != null) {
        return operationModel.getOutputMetadataModel().get(0).getMediaType().toString();
      }
    }

    return null;
  }

  private static RequestDescriptor generateRequest(APIOperationModel operationModel) {
    // Headers, query parameters and URI parameters are passed in that order, and the fourth
    // argument is always a new, empty, mutable list.
    return new RequestDescriptor(generateParameters(operationModel.getHeadersModel()),
            generateParameters(operationModel.getQueryParamsModel()),
            generateParameters(operationModel.getUriParamsModel()), new LinkedList<>());
  }

  private static List<ParameterDescriptor>
          generateParameters(List<APIParameterModel> parametersModel) {
    // One descriptor per parameter model, in the model's order; an empty list gives an empty list.
    return parametersModel.stream().map(DescriptorScaffolder::generateParameter)
            .collect(Collectors.toList());
  }

  private static ParameterDescriptor generateParameter(APIParameterModel parameterModel) {
    // The external name is copied unchanged, so only the display name is normalised.
    return new ParameterDescriptor(generateParameterDisplayName(parameterModel),
            parameterModel.getExternalName(), parameterModel.getDescription(), false);
  }

  private static String generateParameterDisplayName(APIParameterModel parameterModel) {
    // Same friendly-name rule as operation display names.
    return NamingUtil.isFriendlyName(parameterModel.getDisplayName())
            ? parameterModel.getDisplayName()
            : NamingUtil.makeNameFriendly(parameterModel.getDisplayName());
  }

  private static List<PaginationDeclarationDescriptor> generatePaginations() {
    // Paginations are never scaffolded; always an empty list.
    return Collections.emptyList();
  }

  private static BaseUriDescriptor generateBaseUri(APIModel apiModel) {
    // The base URI's type is recorded by its name string, with an empty third list.
    return new BaseUriDescriptor(apiModel.getBaseUri().getUri(),
            apiModel.getBaseUri().getType().getName(), Collections.emptyList());
  }

  public static MavenGavDescriptor generateConnectorGav(APIModel apiModel) {
    // The artifact id comes from the raw API name, not from generateApiName, so a trailing "API"
    // word is still passed to getXmlName here.
    return new MavenGavDescriptor(DEFAULT_MVN_GROUP_ID,
            XmlUtils.getXmlName(apiModel.getApiName()), DEFAULT_MVN_VERSION);
  }

  private static APISpecDescriptor generateAPISpec(Path specPath) {
    // The spec is always described by its path string, using the URL descriptor type.
    return new APIUrlDescriptor(specPath.toString());
  }
}
