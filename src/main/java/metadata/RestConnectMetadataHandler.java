/*
 * Reads a connector descriptor written in an AML dialect and answers questions about it: base
 * URIs, pagination strategies, endpoints, operations, media types and connector-level settings.
 * The constructor registers the dialect with AMF. After that, parseMetadata turns a file into a
 * DialectInstance, resolveMetadata and validate can be applied to it, and the getters walk the
 * instance's encoded root element. Each getter navigates by the property URIs held in the
 * constants, reading scalar values with getScalarByPropertyUri and nested nodes with
 * getObjectPropertyUri, and mostly keeps only the first value of each list. Endpoint and operation
 * lookups compare path and method ignoring case and stop at the first endpoint whose path matches.
 */
package metadata;

import amf.MessageStyle;
import amf.ProfileName;
import amf.client.AMF;
import amf.client.model.document.DialectInstance;
import amf.client.model.domain.DialectDomainElement;
import amf.client.parse.Aml10Parser;
import amf.client.resolve.Resolver;
import amf.client.validate.ValidationReport;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import metadata.model.Expression;
import metadata.model.Paging;
import metadata.model.PagingParameter;

/**
 * Holds no fields: every getter takes the parsed instance as an argument, so one handler can
 * answer for many descriptors of the same dialect once the constructor has registered it.
 */
public class RestConnectMetadataHandler {

    /**
     * Property URIs of the dialect's vocabulary; every lookup matches these exact strings, so each
     * one must agree with the property it names in the dialect definition.
     */
    private static final String AML_REST_CONNECT_PAGINATION_DECLARATIONS = "http://a.ml/vocabularies/restConnect#paginationDeclarations";
    /**
     * Has the same URI as AML_REST_CONNECT_CONNECTOR_NAME; the pagination declaration's name and
     * the connector name are the same core name property, read on different nodes.
     */
    private static final String AML_REST_CONNECT_PAGINATION_DECLARATION = "http://a.ml/vocabularies.restc/core#name";
    private static final String AML_REST_CONNECT_PAGINATION_TYPE = "http://a.ml/vocabularies/restConnect#paginationType";
    private static final String AML_REST_CONNECT_PAGINATION_PARAMETERS = "http://a.ml/vocabularies/restConnect#paginationParameters";
    private static final String AML_REST_CONNECT_PAGINATION_OFFSET_PARAM_NAME = "http://a.ml/vocabularies/restConnect#offsetParamName";
    private static final String AML_REST_CONNECT_PAGINATION_INITIAL_OFFSET = "http://a.ml/vocabularies/restConnect#initialOffset";
    private static final String AML_REST_CONNECT_PAGINATION_NEXT_TOKEN_PARAM_NAME = "http://a.ml/vocabularies/restConnect#nextTokenParamName";
    private static final String AML_REST_CONNECT_PAGINATION_NEXT_TOKEN_EXPRESSION = "http://a.ml/vocabularies/restConnect#nextTokenExpression";
    private static final String AML_REST_CONNECT_PAGINATION_PAGE_NUMBER_PARAM_NAME = "http://a.ml/vocabularies/restConnect#pageNumberParamName";
    private static final String AML_REST_CONNECT_PAGINATION_INITIAL_PAGE_NUMBER = "http://a.ml/vocabularies/restConnect#initialPageNumber";
    private static final String AML_REST_CONNECT_PAGINATION_PAGING_RESPONSE_EXPRESSION = "http://a.ml/vocabularies/restConnect#pagingResponseExpression";
    private static final String AML_REST_CONNECT_EXPRESSION_LANGUAGE = "http://a.ml/vocabularies/restConnect#expressionLanguage";
    private static final String AML_REST_CONNECT_EXPRESSION_CONTENT = "http://a.ml/vocabularies/restConnect#expressionContent";
    private static final String AML_REST_CONNECT_PAGINATION = "http://a.ml/vocabularies/restConnect#paginationReference";
    private static final String AML_REST_CONNECT_BASE_URI = "http://a.ml/vocabularies/restConnect#baseUri";
    private static final String AML_API_CONTRACT_URL = "http://a.ml/vocabularies.restc/apiContract#url";
    private static final String AML_REST_CONNECT_BASE_URI_TYPE = "http://a.ml/vocabularies/restConnect#baseUriType";
    private static final String AML_REST_CONNECT_MULTIPLE_BASE_URI = "http://a.ml/vocabularies/restConnect#multipleBaseUri";
    private static final String AML_REST_CONNECT_DEFAULT_BASE_URI = "http://a.ml/vocabularies/restConnect#defaultBaseUri";
    private static final String AML_API_CONTRACT_ENDPOINT = "http://a.ml/vocabularies.restc/apiContract#endpoint";
    private static final String AML_API_CONTRACT_PATH = "http://a.ml/vocabularies.restc/apiContract#path";
    private static final String AML_REST_CONNECT_IGNORE = "http://a.ml/vocabularies/restConnect#ignore";
    private static final String AML_API_CONTRACT_SUPPORTED_OPERATION = "http://a.ml/vocabularies.restc/apiContract#supportedOperation";
    private static final String AML_API_CONTRACT_METHOD = "http://a.ml/vocabularies.restc/apiContract#method";
    private static final String AML_REST_CONNECT_INPUT_MEDIA_TYPE = "http://a.ml/vocabularies/restConnect#inputMediaType";
    private static final String AML_REST_CONNECT_OUTPUT_MEDIA_TYPE = "http://a.ml/vocabularies/restConnect#outputMediaType";
    private static final String AML_REST_CONNECT_OPERATION_NAME = "http://a.ml/vocabularies/restConnect#operationName";
    private static final String AML_REST_CONNECT_CONNECTOR_NAME = "http://a.ml/vocabularies.restc/core#name";
    private static final String AML_REST_CONNECT_CONNECTOR_DESCRIPTION = "http://a.ml/vocabularies.restc/core#description";
    private static final String AML_REST_CONNECT_CONNECTOR_GAV = "http://a.ml/vocabularies/restConnect#connectorGav";
    private static final String AML_REST_CONNECT_CONNECTOR_CATEGORY = "http://a.ml/vocabularies/restConnect#connectorCategory";
    private static final String AML_REST_CONNECT_EXTENSION_XML = "http://a.ml/vocabularies/restConnect#extensionXml";
    private static final String AML_REST_CONNECT_BASE_JAVA_PACKAGE = "http://a.ml/vocabularies/restConnect#baseJavaPackage";

    /**
     * Keeps no state of its own; its job is to make sure AMF is initialised and the dialect
     * registered before any parse call goes through this handler.
     */
    public RestConnectMetadataHandler(final String dialect) throws ExecutionException, InterruptedException, MalformedURLException, URISyntaxException {
        initializeAMF(dialect);
    }

    /**
     * The dialect argument is a classpath resource name resolved through the context class loader;
     * if the resource is missing, getResource returns null and the toURI call fails with a
     * NullPointerException.
     */
    private static void initializeAMF(final String dialect) throws ExecutionException, InterruptedException, URISyntaxException, MalformedURLException {

        /*
         * Setup dialect
         */

        final URI uri = Thread.currentThread().getContextClassLoader().getResource(dialect).toURI();

        // Initialize dialect
        AMF.init().get();
        // init is awaited with get before registration starts, so the two steps run in order; the
        // resource URI is converted to a URL string because registerDialect is handed a location
        // string.
        AMF.registerDialect(uri.toURL().toString()).get();
    }

    /**
     * Blocks until the asynchronous parse finishes and casts the result to DialectInstance, so a
     * file that parses to another kind of unit throws ClassCastException; File.toURL supplies the
     * file URL string the parser is given.
     */
    public DialectInstance parseMetadata(final File resource) throws ExecutionException, InterruptedException, MalformedURLException {
        // Process File
        return (DialectInstance) new Aml10Parser().parseFileAsync(resource.toURL().toString()).get();
    }

    public DialectInstance resolveMetadata(final DialectInstance metadata) throws ExecutionException, InterruptedException {
        // Resolves with the pipeline named "AML 1.0" and casts the result back to DialectInstance;
        // callers continue with the returned value.
        return (DialectInstance) new Resolver("AML 1.0").resolve(metadata);
    }

    /**
     * Checks the instance against the named connector descriptor profile with AMF-style messages.
     * A non-conforming report is printed to standard error and false is returned, so callers see
     * only the boolean while the details go to the console.
     */
    public boolean validate(final DialectInstance metadata) throws ExecutionException, InterruptedException {
        // Check the model conforms with the Dialect
        final ValidationReport report = AMF.validate(metadata, ProfileName.apply("Rest Connect Connector Descriptor 1.0"), MessageStyle.apply("AMF")).get();
        if (!report.conforms()) {
            System.err.println(report.toString());
        }
        return report.conforms();
    }

    /**
     * Collects the url scalar of every baseUri node in document order. No baseUri node gives an
     * empty list, but a node without a url makes get(0) throw IndexOutOfBoundsException.
     */
    public List<String> getBaseUri(final DialectInstance dialectInstance) {
        final List<DialectDomainElement> baseUriElements = dialectInstance.encodes()
                .getObjectPropertyUri(AML_REST_CONNECT_BASE_URI);
        final List<String> baseUris = new ArrayList<>(baseUriElements.size());
        for (final DialectDomainElement baseUriElement : baseUriElements) {
            baseUris.add(baseUriElement.getScalarByPropertyUri(AML_API_CONTRACT_URL).get(0).toString());
        }
        return baseUris;
    }

    /**
     * Reads the type of the first baseUri node only; if there is no baseUri node or it has no
     * type, get(0) throws instead of returning null.
     */
    public String getBaseUriType(final DialectInstance dialectInstance) {
        return dialectInstance.encodes()
                .getObjectPropertyUri(AML_REST_CONNECT_BASE_URI)
                .get(0)
                .getScalarByPropertyUri(AML_REST_CONNECT_BASE_URI_TYPE)
                .get(0)
                .toString();
    }

    /**
     * Maps each alternative URL under the first baseUri node to whether it is marked as the
     * default. Example: entry A with defaultBaseUri true and entry B with no flag give {A=true,
     * B=false}. The map is a HashMap, so its order is not document order, and a URL listed twice
     * keeps the flag of its later entry.
     */
    public Map<String, Boolean> getMultipleBaseUris(final DialectInstance dialectInstance) {
        final List<DialectDomainElement> multipleBaseUris = dialectInstance.encodes()
                .getObjectPropertyUri(AML_REST_CONNECT_BASE_URI)
                .get(0)
                .getObjectPropertyUri(AML_REST_CONNECT_MULTIPLE_BASE_URI);
        final Map<String, Boolean> multipleBaseUrisMap = new HashMap<>(multipleBaseUris.size());
        for (final DialectDomainElement alternativeServerElement : multipleBaseUris) {
            final List<Object> defaults = alternativeServerElement
                    .getScalarByPropertyUri(AML_REST_CONNECT_DEFAULT_BASE_URI);
            // A missing default flag counts as false; Boolean.valueOf turns any text other than
            // "true", in any letter case, into false as well.
            multipleBaseUrisMap.put(
                    alternativeServerElement.getScalarByPropertyUri(AML_API_CONTRACT_URL).get(0).toString(),
                    defaults.isEmpty() ? false : Boolean.valueOf(defaults.get(0).toString()));
        }
        return multipleBaseUrisMap;
    }

    /**
     * Returns the raw pagination declaration nodes; getPagingMethods reads them to build Paging
     * objects.
     */
    public List<DialectDomainElement> getPaginations(final DialectInstance dialectInstance) {
        return dialectInstance.encodes()
                .getObjectPropertyUri(AML_REST_CONNECT_PAGINATION_DECLARATIONS);
    }

    /**
     * Keys each Paging by its declared name, so a later declaration with the same name replaces
     * the earlier one. Every declaration needs both a name and a type, or get(0) throws
     * IndexOutOfBoundsException.
     */
    public Map<String, Paging> getPagingMethods(final DialectInstance dialectInstance) {
        final Map<String, Paging> pagingMap = new HashMap<>();
        for (final DialectDomainElement paginationElement : getPaginations(dialectInstance)) {
            final String pagingStrategyName = paginationElement.getScalarByPropertyUri(AML_REST_CONNECT_PAGINATION_DECLARATION)
                    .get(0).toString();
            final String pagingType = paginationElement.getScalarByPropertyUri(AML_REST_CONNECT_PAGINATION_TYPE).get(0)
                    .toString();
            final List<DialectDomainElement> parameters = paginationElement
                    .getObjectPropertyUri(AML_REST_CONNECT_PAGINATION_PARAMETERS);
            // A declaration with no parameters still gets an empty PagingParameter rather than
            // null, so every Paging built here carries one.
            final PagingParameter pagingParameter = new PagingParameter();
            if (!parameters.isEmpty()) {
                // Only the first parameters node is read and any further ones are ignored. Each
                // field is optional and stays null when absent, so a declaration may set any
                // subset of them.
                final DialectDomainElement pagingParameterItem = parameters.get(0);
                final List<Object> offsetParamName = pagingParameterItem
                        .getScalarByPropertyUri(AML_REST_CONNECT_PAGINATION_OFFSET_PARAM_NAME);
                final List<Object> initialOffset = pagingParameterItem
                        .getScalarByPropertyUri(AML_REST_CONNECT_PAGINATION_INITIAL_OFFSET);
                final List<Object> nextTokenParamName = pagingParameterItem
                        .getScalarByPropertyUri(AML_REST_CONNECT_PAGINATION_NEXT_TOKEN_PARAM_NAME);
                final List<DialectDomainElement> nextTokenExpression = pagingParameterItem
                        .getObjectPropertyUri(AML_REST_CONNECT_PAGINATION_NEXT_TOKEN_EXPRESSION);
                final List<Object> pageNumberParamName = pagingParameterItem
                        .getScalarByPropertyUri(AML_REST_CONNECT_PAGINATION_PAGE_NUMBER_PARAM_NAME);
                final List<Object> initialPageNumber = pagingParameterItem
                        .getScalarByPropertyUri(AML_REST_CONNECT_PAGINATION_INITIAL_PAGE_NUMBER);
                final List<DialectDomainElement> pagingResponseExpression = pagingParameterItem
                        .getObjectPropertyUri(AML_REST_CONNECT_PAGINATION_PAGING_RESPONSE_EXPRESSION);

                pagingParameter.setOffsetParamName(offsetParamName.isEmpty() ? null : offsetParamName.get(0).toString());
                // The initial offset and initial page number are parsed from the scalar's text
                // with Integer.valueOf: "10" gives 10, while non-numeric text throws
                // NumberFormatException.
                pagingParameter.setInitialOffset(
                        initialOffset.isEmpty() ? null : Integer.valueOf(initialOffset.get(0).toString()));
                pagingParameter.setNextTokenParamName(
                        nextTokenParamName.isEmpty() ? null : nextTokenParamName.get(0).toString());
                // getExpression returns null for an empty list, which matches the null-when-absent
                // rule used for the scalar fields.
                pagingParameter.setNextTokenExpression(getExpression(nextTokenExpression));
                pagingParameter.setPageNumberParamName(
                        pageNumberParamName.isEmpty() ? null : pageNumberParamName.get(0).toString());
                pagingParameter.setInitialPageNumber(
                        initialPageNumber.isEmpty() ? null : Integer.valueOf(initialPageNumber.get(0).toString()));
                pagingParameter.setPagingResponseExpression(getExpression(pagingResponseExpression));
            }
            // The declared name serves both as the map key and as the Paging's own name.
            pagingMap.put(pagingStrategyName, new Paging(pagingStrategyName, pagingType, pagingParameter));
        }
        return pagingMap;
    }

    /**
     * Builds an Expression from the first element only, and returns null for an empty list. It
     * serves both the next-token and the paging-response expressions. Both language and content
     * must be present.
     */
    public Expression getExpression(final List<DialectDomainElement> expressions) {
        if (!expressions.isEmpty()) {
            return new Expression(
                    expressions.get(0).getScalarByPropertyUri(AML_REST_CONNECT_EXPRESSION_LANGUAGE).get(0)
                            .toString(),
                    expressions.get(0).getScalarByPropertyUri(AML_REST_CONNECT_EXPRESSION_CONTENT).get(0).toString());
        }
        return null;
    }

    /**
     * Finds the first endpoint whose path equals the argument ignoring case, then the first
     * operation there whose first method value matches. Example: endpoint "/Users" with method
     * "get" matches path "/users" with method "GET". If that first endpoint lacks the method, the
     * result is false even when a later endpoint with the same path has it, because the outer loop
     * breaks after the first path match.
     */
    public boolean isOperationMethodPaginated(final DialectInstance dialectInstance, final String endpoint, final String operationMethod) {
        boolean isOperationMethodPaginated = false;
        for (final DialectDomainElement endpointsElement : getEndpoints(dialectInstance)) {
            final List<Object> paths = endpointsElement.getScalarByPropertyUri(AML_API_CONTRACT_PATH);
            if (!paths.isEmpty() && paths.get(0).toString().equalsIgnoreCase(endpoint)) {
                final List<DialectDomainElement> supportedOperation = endpointsElement
                        .getObjectPropertyUri(AML_API_CONTRACT_SUPPORTED_OPERATION);
                for (final DialectDomainElement operationItem : supportedOperation) {
                    final List<Object> methods = operationItem.getScalarByPropertyUri(AML_API_CONTRACT_METHOD);
                    if (!methods.isEmpty() && methods.get(0).toString().equalsIgnoreCase(operationMethod)) {
                        isOperationMethodPaginated = isApiPathPaginated(operationItem);
                        break;
                    }
                }
                break;
            }
        }
        return isOperationMethodPaginated;
    }

    /**
     * An operation counts as paginated when it has any paginationReference value; the referenced
     * name is not checked against the declarations from getPagingMethods.
     */
    private boolean isApiPathPaginated(final DialectDomainElement operationElement) {
        return !operationElement
                .getScalarByPropertyUri(AML_REST_CONNECT_PAGINATION)
                .isEmpty();
    }

    /**
     * Shared by every endpoint lookup below; the order of this list decides which endpoint wins
     * when two paths match.
     */
    public List<DialectDomainElement> getEndpoints(final DialectInstance dialectInstance) {
        return dialectInstance.encodes()
                .getObjectPropertyUri(AML_API_CONTRACT_ENDPOINT);
    }

    /**
     * Paths are kept exactly as written, so "/a" and "/A" are two entries in the set. An endpoint
     * without a path makes get(0) throw IndexOutOfBoundsException.
     */
    public Set<String> getApiPaths(final DialectInstance dialectInstance) {
        final Set<String> apiPaths = new HashSet<>();
        for (final DialectDomainElement endpointsElement : getEndpoints(dialectInstance)) {
            apiPaths.add(endpointsElement.getScalarByPropertyUri(AML_API_CONTRACT_PATH).get(0).toString());
        }
        return apiPaths;
    }

    /**
     * Reads the ignore flag of whatever node it is given: isEndpointIgnored passes an endpoint and
     * isOperationMethodIgnored passes an operation. An absent flag means false, and
     * Boolean.valueOf treats only "true", in any letter case, as true.
     */
    private boolean isApiPathIgnored(final DialectDomainElement endpointsElement) {
        final List<Object> ignores = endpointsElement.getScalarByPropertyUri(AML_REST_CONNECT_IGNORE);
        return ignores.isEmpty() ? false : Boolean.valueOf(ignores.get(0).toString());
    }

    /**
     * Consults only the first endpoint whose path matches ignoring case; an endpoint that is not
     * declared is reported as not ignored.
     */
    public boolean isEndpointIgnored(final DialectInstance dialectInstance, final String endPoint) {
        boolean isEndpointIgnored = false;
        for (final DialectDomainElement endpointsElement : getEndpoints(dialectInstance)) {
            // The Optional chain yields the first path value as text only when it matches, so an
            // endpoint with no path gives an empty Optional instead of throwing.
            final Optional<String> apiPathMetadata = Optional.ofNullable(endpointsElement
                    .getScalarByPropertyUri(AML_API_CONTRACT_PATH))
                    .flatMap(x -> x.stream().findFirst())
                    .map(Object::toString)
                    .filter(path -> path.equalsIgnoreCase(endPoint));
            if (apiPathMetadata.isPresent()) {
                isEndpointIgnored = isApiPathIgnored(endpointsElement);
                break;
            }
        }
        return isEndpointIgnored;
    }

    /**
     * Locates the operation the same way isOperationMethodPaginated does, but reads its ignore
     * flag. Only the operation node's own flag is read, so an ignored endpoint does not make its
     * operations count as ignored here.
     */
    public boolean isOperationMethodIgnored(final DialectInstance dialectInstance, final String endpoint, final String operationMethod) {
        boolean isOperationMethodIgnored = false;
        for (final DialectDomainElement endpointsElement : getEndpoints(dialectInstance)) {
            final List<Object> paths = endpointsElement.getScalarByPropertyUri(AML_API_CONTRACT_PATH);
            if (!paths.isEmpty() && paths.get(0).toString().equalsIgnoreCase(endpoint)) {
                final List<DialectDomainElement> supportedOperation = endpointsElement
                        .getObjectPropertyUri(AML_API_CONTRACT_SUPPORTED_OPERATION);
                for (final DialectDomainElement operationItem : supportedOperation) {
                    final List<Object> methods = operationItem.getScalarByPropertyUri(AML_API_CONTRACT_METHOD);
                    if (!methods.isEmpty() && methods.get(0).toString().equalsIgnoreCase(operationMethod)) {
                        isOperationMethodIgnored = isApiPathIgnored(operationItem);
                        break;
                    }
                }
                break;
            }
        }
        return isOperationMethodIgnored;
    }

    /**
     * Returns the input media type of the matched operation, or null when the endpoint, the method
     * or the media type is not declared.
     */
    public String getInputMediaType(final DialectInstance dialectInstance, final String endpoint, final String operationMethod) {
        String inputMediaType = null;
        for (final DialectDomainElement endpointsElement : getEndpoints(dialectInstance)) {
            final Optional<String> apiPathMetadata = Optional.ofNullable(endpointsElement
                    .getScalarByPropertyUri(AML_API_CONTRACT_PATH))
                    .flatMap(x -> x.stream().findFirst())
                    .map(Object::toString)
                    .filter(path -> path.equalsIgnoreCase(endpoint));
            if (apiPathMetadata.isPresent()) {
                final List<DialectDomainElement> supportedOperation = endpointsElement
                        .getObjectPropertyUri(AML_API_CONTRACT_SUPPORTED_OPERATION);
                for (final DialectDomainElement operationItem : supportedOperation) {
                    // Unlike the paginated, ignored and name lookups, every method value of the
                    // operation is compared, not just the first, and null entries are skipped; an
                    // operation whose second method value is "post" still matches "POST".
                    final Optional<Object> method = Optional.ofNullable(operationItem.getScalarByPropertyUri(AML_API_CONTRACT_METHOD))
                            .map(Collection::stream)
                            .orElseGet(Stream::empty)
                            .collect(Collectors.toList())
                            .stream()
                            .filter(Objects::nonNull)
                            .filter(o -> o.toString().equalsIgnoreCase(operationMethod))
                            .findFirst();
                    if (method.isPresent()) {
                        final List<Object> inputMediaTypes = operationItem
                                .getScalarByPropertyUri(AML_REST_CONNECT_INPUT_MEDIA_TYPE);
                        inputMediaType = inputMediaTypes.isEmpty() ? null : inputMediaTypes.get(0).toString();
                        break;
                    }
                }
                break;
            }
        }
        return inputMediaType;
    }

    /**
     * Uses the same matching as getInputMediaType and reads outputMediaType from the matched
     * operation; null means no match or no media type.
     */
    public String getOutputMediaType(final DialectInstance dialectInstance, final String endpoint, final String operationMethod) {
        String outputMediaType = null;
        for (final DialectDomainElement endpointsElement : getEndpoints(dialectInstance)) {
            final Optional<String> apiPathMetadata = Optional.ofNullable(endpointsElement
                    .getScalarByPropertyUri(AML_API_CONTRACT_PATH))
                    .flatMap(x -> x.stream().findFirst())
                    .map(Object::toString)
                    .filter(path -> path.equalsIgnoreCase(endpoint));
            if (apiPathMetadata.isPresent()) {
                final List<DialectDomainElement> supportedOperation = endpointsElement
                        .getObjectPropertyUri(AML_API_CONTRACT_SUPPORTED_OPERATION);
                for (final DialectDomainElement operationItem : supportedOperation) {
                    final Optional<Object> method = Optional.ofNullable(operationItem.getScalarByPropertyUri(AML_API_CONTRACT_METHOD))
                            .map(Collection::stream)
                            .orElseGet(Stream::empty)
                            .collect(Collectors.toList())
                            .stream()
                            .filter(Objects::nonNull)
                            .filter(o -> o.toString().equalsIgnoreCase(operationMethod))
                            .findFirst();
                    if (method.isPresent()) {
                        final List<Object> outputMediaTypes = operationItem
                                .getScalarByPropertyUri(AML_REST_CONNECT_OUTPUT_MEDIA_TYPE);
                        outputMediaType = outputMediaTypes.isEmpty() ? null : outputMediaTypes.get(0).toString();
                        break;
                    }
                }
                break;
            }
        }
        return outputMediaType;
    }

    /**
     * Returns the declared operation name for the first matching path and method, or null when
     * nothing matches or no name is set; only the operation's first method value is compared.
     */
    public String geOperationName(final DialectInstance dialectInstance, final String apiPath, final String apiMethod) {
        String operationName = null;
        for (final DialectDomainElement endpointsElement : getEndpoints(dialectInstance)) {
            final Optional<String> apiPathMetadata = Optional.ofNullable(endpointsElement
                    .getScalarByPropertyUri(AML_API_CONTRACT_PATH))
                    .flatMap(x -> x.stream().findFirst())
                    .map(Object::toString)
                    .filter(path -> path.equalsIgnoreCase(apiPath));
            if (apiPathMetadata.isPresent()) {
                final List<DialectDomainElement> supportedOperation = endpointsElement
                        .getObjectPropertyUri(AML_API_CONTRACT_SUPPORTED_OPERATION);
                for (final DialectDomainElement annotatedOperation : supportedOperation) {
                    final List<Object> annotatedMethod = annotatedOperation
                            .getScalarByPropertyUri(AML_API_CONTRACT_METHOD);
                    if (!annotatedMethod.isEmpty() && annotatedMethod.get(0).toString().equalsIgnoreCase(apiMethod)) {
                        final List<Object> apiOperationName = annotatedOperation
                                .getScalarByPropertyUri(AML_REST_CONNECT_OPERATION_NAME);
                        operationName = apiOperationName.isEmpty() ? null : apiOperationName.get(0).toString();
                        break;
                    }
                }
                break;
            }
        }
        return operationName;
    }

    /**
     * The root-level getters read the encoded root element and take the first value; if the
     * property is absent, get(0) throws IndexOutOfBoundsException instead of returning null.
     */
    public String getConnectorName(final DialectInstance dialectInstance) {
        final List<Object> names = dialectInstance.encodes()
                .getScalarByPropertyUri(
                        AML_REST_CONNECT_CONNECTOR_NAME);
        return names.get(0).toString();
    }

    public String getConnectorDescription(final DialectInstance dialectInstance) {
        final List<Object> descriptions = dialectInstance.encodes()
                .getScalarByPropertyUri(
                        AML_REST_CONNECT_CONNECTOR_DESCRIPTION);
        return descriptions.get(0).toString();
    }

    public String getConnectorGav(final DialectInstance dialectInstance) {
        final List<DialectDomainElement> gavs = dialectInstance.encodes()
                .getObjectPropertyUri(
                        AML_REST_CONNECT_CONNECTOR_GAV);
        return gavs.get(0).toString();
    }

    public String getConnectorCategory(final DialectInstance dialectInstance) {
        final List<Object> categories = dialectInstance.encodes()
                .getScalarByPropertyUri(
                        AML_REST_CONNECT_CONNECTOR_CATEGORY);
        return categories.get(0).toString();
    }

    /**
     * Returns the scalar's text as stored; the XML is not parsed or checked here.
     */
    public String getExtensionXml(final DialectInstance dialectInstance) {
        final List<Object> extensionXmls = dialectInstance.encodes()
                .getScalarByPropertyUri(
                        AML_REST_CONNECT_EXTENSION_XML);
        return extensionXmls.get(0).toString();
    }

    /**
     * The package text is returned as written, with no check that it forms a valid Java package
     * name.
     */
    public String getBaseJavaPackage(final DialectInstance dialectInstance) {
        final List<Object> packages = dialectInstance.encodes()
                .getScalarByPropertyUri(
                        AML_REST_CONNECT_BASE_JAVA_PACKAGE);
        return packages.get(0).toString();
    }
}
