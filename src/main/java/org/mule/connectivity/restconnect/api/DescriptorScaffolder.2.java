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
 * Creates a connector descriptor based on a parsed API spec model.
 */
public class DescriptorScaffolder {

    private static final String DEFAULT_MVN_GROUP_ID = "com.mulesoft.connectors";
    private static final String DEFAULT_MVN_VERSION = "1.0.0-SNAPSHOT";

    private static final String DESCRIPTOR_FILE_NAME = "descriptor.yaml";

    private DescriptorScaffolder() {
    }

    /**
     * Builds the descriptor model and writes it as YAML; a parse failure throws before anything is
     * written.
     */
    public static void scaffoldDescriptor(File spec, SpecFormat format, Parser parser, Path outputDir, DescriptorMode descriptorMode, boolean skipValidation) throws ModelGenerationException, IOException {
        final ConnectorDescriptor connectorDescriptor = scaffoldDescriptorModel(spec, format, parser, descriptorMode, skipValidation);
        writeToYaml(connectorDescriptor, outputDir);
    }

    public static ConnectorDescriptor scaffoldDescriptorModel(File spec, SpecFormat format, Parser parser, DescriptorMode descriptorMode, boolean skipValidation) throws ModelGenerationException {
        // Any parser other than AMF falls back to the RAML parser model; the spec's parent
        // directory is passed as the base for resolving relative references.
        APIModel apiModel = parser.equals(Parser.AMF)
                ? new AMFAPIModel(spec, spec.getParent(), format, skipValidation)
                : new RPAPIModel(spec, spec.getParent(), format, skipValidation);
        return generateConnectorDescriptor(spec.toPath(), apiModel, descriptorMode);
    }

    public static void writeToYaml(ConnectorDescriptor connectorDescriptor, Path outputDir) throws IOException {
        final DescriptorWriter descriptorWriter = new DescriptorWriter();
        final String yaml = descriptorWriter.write(connectorDescriptor);
        // Always writes to a fixed file name in outputDir, replacing any earlier descriptor there.
        FileUtils.writeStringToFile(outputDir.resolve(DESCRIPTOR_FILE_NAME).toFile(), yaml, StandardCharsets.UTF_8);
    }

    private static ConnectorDescriptor generateConnectorDescriptor(Path specPath, APIModel apiModel, DescriptorMode descriptorMode) {

        // Each part is filled only when the mode asks for it; disabled scalar parts are null,
        // while disabled lists are empty so the writer never sees a null list.
        return new ConnectorDescriptor(
                descriptorMode.isGenerateApiSpec() ? generateAPISpec(specPath) : null,
                descriptorMode.isGenerateApiName() ? generateApiName(apiModel) : null,
                descriptorMode.isGenerateDescription() ? apiModel.getDescription() : null,
                descriptorMode.isGenerateConnectorGav() ? generateConnectorGav(apiModel) : null,
                descriptorMode.isGenerateBaseUri() ? generateBaseUri(apiModel) : null,
                descriptorMode.isGenerateEndpoints() ? generateEndpoints(apiModel) : Collections.EMPTY_LIST,
                descriptorMode.isGeneratePaginations() ? generatePaginations() : Collections.EMPTY_LIST,
                descriptorMode.isGenerateSecurity() ?  generateSecurity() : Collections.EMPTY_LIST,
                ConnectorCategory.SELECT.toString(),
                descriptorMode.isGenerateDefaultPackage()? generateDefaultPackage(apiModel) : null,
                descriptorMode.isGenerateExtensionXml()? XmlUtils.getXmlName(generateApiName(apiModel)) : null,
                null,
                null, null, null, null);
    }

    private static String generateDefaultPackage(APIModel apiModel) {
        return ConnectorPackage.buildBasePackage(generateApiName(apiModel));
    }

    private static String generateApiName(APIModel apiModel) {
        // Strips a standalone word "api" (any case) from the middle, start or end of the name
        // before it is made friendly; e.g. "Orders API" becomes "Orders" and "My Api Service"
        // becomes "MyService". The middle rule removes the surrounding whitespace too, so the
        // neighbouring words are joined.
        String notApiName = apiModel.getApiName().replaceAll("[\\s]+(?i)api[\\s]+", "")
                .replaceAll("^(?i)api[\\s]+", "")
                .replaceAll("[\\s]+(?i)api$", "");
        return NamingUtil.makeNameFriendly(notApiName);
    }

    /**
     * Security schemes are not taken from the model; the list is always empty.
     */
    private static List<SecuritySchemeDescriptor> generateSecurity() {
        return Collections.emptyList();
    }

    private static List<EndPointDescriptor> generateEndpoints(APIModel apiModel) {
        // One endpoint per distinct path, in the order the paths first appear among the
        // operations.
        return apiModel.getOperationsModel().stream()
                .map(APIOperationModel::getPath)
                .distinct()
                .map(x -> generateEndpoint(x, apiModel))
                .collect(Collectors.toList());
    }

    private static EndPointDescriptor generateEndpoint(String path, APIModel apiModel) {
        return new EndPointDescriptor(path,
                generateOperations(path, apiModel),
                false,
                null);
    }

    private static List<OperationDescriptor> generateOperations(String path, APIModel apiModel) {
        // Groups every operation under its path. The match ignores case while the distinct step in
        // generateEndpoints does not, so paths that differ only in case each get an endpoint
        // holding the operations of both.
        return apiModel.getOperationsModel().stream()
                .filter(x -> x.getPath().equalsIgnoreCase(path))
                .map(DescriptorScaffolder::generateOperation)
                .collect(Collectors.toList());
    }

    private static OperationDescriptor generateOperation(APIOperationModel operationModel) {
        return new OperationDescriptor(
                operationModel.getHttpMethod().name().toLowerCase(),
                generateOperationDisplayName(operationModel),
                operationModel.getDescription(),
                generateDefaultInputMediaType(operationModel),
                generateDefaultOutputMediaType(operationModel),
                generateRequest(operationModel),
                false,
                null,
                null,
                isBodylessResponse(operationModel),
                isBodylessResponse(operationModel),
                null,
                null,
                null
        );
    }

    private static String generateOperationDisplayName(APIOperationModel operationModel) {
        // Names that are already friendly are kept as they are, so only unfriendly names get
        // rewritten.
        return NamingUtil.isFriendlyName(operationModel.getName())? operationModel.getName() : NamingUtil.makeNameFriendly(operationModel.getName());
    }

    // Returns false for body-carrying methods without an output type, null when undecided
    private static Boolean isBodylessResponse(APIOperationModel operationModel){
        // GET, POST, PATCH and OPTIONS are treated as methods that should return a body; for any
        // other method this check never yields false and the result is null.
        boolean methodRequiresBody = operationModel.getHttpMethod().equals(HTTPMethod.GET) ||
                operationModel.getHttpMethod().equals(HTTPMethod.POST) ||
                operationModel.getHttpMethod().equals(HTTPMethod.PATCH) ||
                operationModel.getHttpMethod().equals(HTTPMethod.OPTIONS);
        if(methodRequiresBody && operationModel.getOutputMetadataModel().isEmpty()){
            return false;
        }
        // allMatch is true on an empty list, but that case has already returned for body-carrying
        // methods, so here it only matters for the other methods, whose result is null anyway.
        boolean emptyBody = operationModel.getOutputMetadataModel().stream()
                .allMatch(x -> x.getTypeDefinitionClass()==null || x.getTypeDefinitionClass().equals(EmptyTypeDefinition.class));
        if(methodRequiresBody && emptyBody){
            return false;
        }
        return null;
    }

    private static String generateDefaultInputMediaType(APIOperationModel operationModel) {
        // Only the first input metadata entry decides the default media type; a missing list or a
        // null media type yields null.
        if (!operationModel.getInputMetadataModel().isEmpty() && operationModel.getInputMetadataModel().get(0).getMediaType() != null) {
            return operationModel.getInputMetadataModel().get(0).getMediaType().toString();
        }
        return null;
    }

    private static String generateDefaultOutputMediaType(APIOperationModel operationModel) {
        // Same rule as the input side: the first output metadata entry decides, otherwise null.
        if (!operationModel.getOutputMetadataModel().isEmpty() && operationModel.getOutputMetadataModel().get(0).getMediaType() != null) {
            return operationModel.getOutputMetadataModel().get(0).getMediaType().toString();
        }
        return null;
    }

    private static RequestDescriptor generateRequest(APIOperationModel operationModel) {
        return new RequestDescriptor(generateParameters(operationModel.getHeadersModel()),
                generateParameters(operationModel.getQueryParamsModel()),
                generateParameters(operationModel.getUriParamsModel()),
                new LinkedList<>());
    }

    private static List<ParameterDescriptor> generateParameters(List<APIParameterModel> parametersModel) {
        return parametersModel.stream()
                .map(DescriptorScaffolder::generateParameter)
                .collect(Collectors.toList());
    }

    private static ParameterDescriptor generateParameter(APIParameterModel parameterModel) {
        return new ParameterDescriptor(generateParameterDisplayName(parameterModel),
                parameterModel.getExternalName(),
                parameterModel.getDescription(),
                false);
    }

    private static String generateParameterDisplayName(APIParameterModel parameterModel) {
        // Same rule as operation names: friendly display names pass through unchanged.
        return NamingUtil.isFriendlyName(parameterModel.getDisplayName())? parameterModel.getDisplayName() :NamingUtil.makeNameFriendly(parameterModel.getDisplayName());
    }

    /**
     * Pagination is not taken from the model; the list is always empty.
     */
    private static List<PaginationDeclarationDescriptor> generatePaginations() {
        return Collections.emptyList();
    }

    private static BaseUriDescriptor generateBaseUri(APIModel apiModel) {
        return new BaseUriDescriptor(apiModel.getBaseUri().getUri(), apiModel.getBaseUri().getType().getName(), Collections.emptyList());
    }

    private static MavenGavDescriptor generateConnectorGav(APIModel apiModel) {
        // The artifact id is built from the raw API name, not from generateApiName, so any "api"
        // word is kept here while the package and extension name drop it.
        return new MavenGavDescriptor(DEFAULT_MVN_GROUP_ID, XmlUtils.getXmlName(apiModel.getApiName()), DEFAULT_MVN_VERSION);
    }

    private static APISpecDescriptor generateAPISpec(Path specPath) {
        // The spec is recorded by its local path as given, which may be relative.
        return new APIUrlDescriptor(specPath.toString());
    }

}
