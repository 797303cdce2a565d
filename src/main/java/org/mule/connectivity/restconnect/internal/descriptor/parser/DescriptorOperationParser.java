/*
 * Turns each supported operation of an endpoint element from an AMF dialect document into an
 * OperationDescriptor. parseOperations walks the endpoint's supportedOperation objects in order
 * and builds one descriptor per element. parseOperation fills each descriptor by reading scalar
 * properties under fixed vocabulary URIs, and it hands the request, the ignored flag, the
 * alternative base URI and the skip-output-validation flag to other parsers and utilities. Most
 * optional scalars use only the first value found and become null when absent, while the HTTP
 * method is required. Schema paths are resolved against the directory that holds the descriptor
 * file.
 */
package org.mule.connectivity.restconnect.internal.descriptor.parser;

import amf.client.model.domain.DialectDomainElement;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.mule.connectivity.restconnect.exception.ModelGenerationException;
import org.mule.connectivity.restconnect.internal.descriptor.model.OperationDescriptor;

public class DescriptorOperationParser {

  /**
   * Property URIs from the API contract vocabulary; the constants below them come from the REST
   * Connect vocabulary and name operation-level settings.
   */
  private static final String API_CONTRACT_SUPPORTED_OPERATION = "http://a.ml/vocabularies.restc/apiContract#supportedOperation";
  private static final String API_CONTRACT_METHOD = "http://a.ml/vocabularies.restc/apiContract#method";

  private static final String REST_CONNECT_OPERATION_NAME = "http://a.ml/vocabularies/restConnect#operationName";
  private static final String REST_CONNECT_OPERATION_DESCRIPTION = "http://a.ml/vocabularies/restConnect#operationDescription";
  private static final String REST_CONNECT_DEFAULT_INPUT_MEDIA_TYPE = "http://a.ml/vocabularies/restConnect#inputMediaType";
  private static final String REST_CONNECT_DEFAULT_OUTPUT_MEDIA_TYPE = "http://a.ml/vocabularies/restConnect#outputMediaType";
  private static final String REST_CONNECT_INPUT_TYPE = "http://a.ml/vocabularies/restConnect#inputType";
  private static final String REST_CONNECT_OUTPUT_TYPE = "http://a.ml/vocabularies/restConnect#outputType";
  private static final String REST_CONNECT_PAGINATION = "http://a.ml/vocabularies/restConnect#paginationReference";
  private static final String REST_CONNECT_VOID_OPERATION = "http://a.ml/vocabularies/restConnect#voidOperation";
  private static final String QUERY_PARAM_ARRAY_FORMAT = "http://a.ml/vocabularies/restConnect#queryParameterArrayFormat";

  /**
   * Helpers created once per parser instance and reused for every operation it parses.
   */
  private DescriptorRequestParser descriptorRequestParser;
  private DescriptorEncodesParser descriptorEncodesParser;

  public DescriptorOperationParser() {
    descriptorRequestParser = new DescriptorRequestParser();
    descriptorEncodesParser = new DescriptorEncodesParser();
  }

  /**
   * Returns descriptors in the order the endpoint lists its operations. An endpoint with no
   * operations yields an empty list, and the first operation that fails to parse aborts the whole
   * call with its ModelGenerationException.
   */
  public List<OperationDescriptor> parseOperations(DialectDomainElement endpointElement,
                                                   Path descriptorFilePath) throws ModelGenerationException {
    List<OperationDescriptor> operationDescriptors = new ArrayList<>();
    for (DialectDomainElement operationElement : getSupportedOperations(endpointElement)) {
      operationDescriptors.add(parseOperation(operationElement, descriptorFilePath));
    }
    return operationDescriptors;
  }

  private OperationDescriptor parseOperation(DialectDomainElement operationElement,
                                             Path descriptorFilePath) throws ModelGenerationException {
    // Schema paths are resolved from the descriptor's directory; Path.getParent returns null for a
    // bare file name with no directory part, and that null is passed on as is.
    Path descriptorDirectory = descriptorFilePath.getParent();
    // The argument order must match the OperationDescriptor constructor; several arguments are
    // nullable Strings or Booleans, so swapping two of the same type would still compile.
    return new OperationDescriptor(getMethod(operationElement),
                                   getName(operationElement),
                                   getDescription(operationElement),
                                   getDefaultInputMediaType(operationElement),
                                   getDefaultOutputMediaType(operationElement),
                                   descriptorRequestParser.parseRequest(operationElement, descriptorDirectory),
                                   DescriptorParserUtils.parseRestConnectIgnored(operationElement),
                                   DescriptorParserUtils.parseAlternativeBaseUri(operationElement),
                                   getPagination(operationElement),
                                   parseSkipOutputTypeValidation(operationElement),
                                   parseVoidOperation(operationElement),
                                   getInputTypeSchema(operationElement, descriptorDirectory),
                                   getOutputTypeSchema(operationElement, descriptorDirectory),
                                   getQueryParamArrayFormat(operationElement));
  }

  /**
   * Returns nested operation objects, not scalars, attached to the endpoint under
   * supportedOperation.
   */
  private List<DialectDomainElement> getSupportedOperations(DialectDomainElement endpointElement) {
    return endpointElement.getObjectPropertyUri(API_CONTRACT_SUPPORTED_OPERATION);
  }

  private Boolean parseSkipOutputTypeValidation(DialectDomainElement operationElement) {
    return descriptorEncodesParser.parseSkipOutputTypeValidation(operationElement);
  }

  /**
   * Returns a Boolean rather than a boolean so that an absent voidOperation stays null, distinct
   * from an explicit false.
   */
  private Boolean parseVoidOperation(DialectDomainElement operationElement) {
    List<Object> voidOperations = operationElement.getScalarByPropertyUri(REST_CONNECT_VOID_OPERATION);
    // Boolean.parseBoolean gives true only for "true" in any letter case, so a value such as "yes"
    // becomes false.
    return voidOperations.isEmpty() ? null : Boolean.parseBoolean(voidOperations.get(0).toString());
  }

  /**
   * Unlike the optional getters, the method is required: an operation without one makes get(0)
   * throw IndexOutOfBoundsException.
   */
  public String getMethod(DialectDomainElement operationElement) {
    return operationElement.getScalarByPropertyUri(API_CONTRACT_METHOD).get(0).toString();
  }

  private String getDescription(DialectDomainElement operationElement) {
    List<Object> apiOperationDescription = operationElement.getScalarByPropertyUri(REST_CONNECT_OPERATION_DESCRIPTION);
    return apiOperationDescription.isEmpty() ? null : apiOperationDescription.get(0).toString();
  }

  private String getName(DialectDomainElement operationElement) {
    // When several names are present, only the first is used.
    List<Object> operationNamesMetadata = operationElement.getScalarByPropertyUri(REST_CONNECT_OPERATION_NAME);
    return operationNamesMetadata.isEmpty() ? null : operationNamesMetadata.get(0).toString();
  }

  private String getDefaultInputMediaType(DialectDomainElement operationElement) {
    List<Object> inputMediaTypes = operationElement.getScalarByPropertyUri(REST_CONNECT_DEFAULT_INPUT_MEDIA_TYPE);
    return inputMediaTypes.isEmpty() ? null : inputMediaTypes.get(0).toString();
  }

  private String getInputTypeSchema(DialectDomainElement operationElement,
                                    Path descriptorDirectory) throws ModelGenerationException {
    List<Object> inputTypes = operationElement.getScalarByPropertyUri(REST_CONNECT_INPUT_TYPE);
    // A missing inputType passes a null path to getSchemaContent along with the directory;
    // otherwise the raw path string is handed over without being resolved here.
    String inputSchemaPathString = inputTypes.isEmpty() ? null : inputTypes.get(0).toString();
    return DescriptorParserUtils.getSchemaContent(descriptorDirectory, inputSchemaPathString);
  }

  private String getOutputTypeSchema(DialectDomainElement operationElement,
                                     Path descriptorDirectory) throws ModelGenerationException {
    List<Object> outputTypes = operationElement.getScalarByPropertyUri(REST_CONNECT_OUTPUT_TYPE);
    // Same lookup as the input schema, but for outputType.
    String outputSchemaPathString = outputTypes.isEmpty() ? null : outputTypes.get(0).toString();
    return DescriptorParserUtils.getSchemaContent(descriptorDirectory, outputSchemaPathString);
  }

  private String getDefaultOutputMediaType(DialectDomainElement operationElement) {
    List<Object> outputMediaTypes = operationElement.getScalarByPropertyUri(REST_CONNECT_DEFAULT_OUTPUT_MEDIA_TYPE);
    return outputMediaTypes.isEmpty() ? null : outputMediaTypes.get(0).toString();
  }

  private String getPagination(DialectDomainElement operationElement) {
    List<Object> paginationName = operationElement.getScalarByPropertyUri(REST_CONNECT_PAGINATION);
    // Only the reference name is returned; this parser does not look up the pagination it refers
    // to.
    return paginationName.isEmpty() ? null : paginationName.get(0).toString();
  }

  private String getQueryParamArrayFormat(DialectDomainElement operationElement) {
    List<Object> queryParamArrayFormats = operationElement.getScalarByPropertyUri(QUERY_PARAM_ARRAY_FORMAT);
    // Kept as the raw string from the descriptor; nothing here checks that it names a known
    // format.
    return queryParamArrayFormats.isEmpty() ? null : queryParamArrayFormats.get(0).toString();
  }

}
