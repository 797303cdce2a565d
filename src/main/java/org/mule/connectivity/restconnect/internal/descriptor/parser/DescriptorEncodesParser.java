/*
 * Turns the AMF dialect element at the root of a descriptor into a ConnectorDescriptor by reading
 * scalars and child elements under the REST_CONNECT and API_CONTRACT vocabularies.
 * parseConnectorDescriptor does everything in one constructor call, whose argument order must
 * match ConnectorDescriptor's sixteen parameters. Endpoints go through DescriptorOperationParser
 * and paginations through DescriptorPaginationParser, while one DescriptorTestConnectionParser
 * serves both the security schemes and the connector-level test connection. Single-valued children
 * are taken with first, which gives null when a child is absent, and the helpers then return null
 * instead of failing.
 */
package org.mule.connectivity.restconnect.internal.descriptor.parser;

import static org.mule.connectivity.restconnect.internal.descriptor.parser.DescriptorParserUtils.CORE_DESCRIPTION;
import static org.mule.connectivity.restconnect.internal.descriptor.parser.DescriptorParserUtils.CORE_NAME;
import static org.mule.connectivity.restconnect.internal.descriptor.parser.DescriptorParserUtils.REST_CONNECT;
import static org.mule.connectivity.restconnect.internal.descriptor.parser.DescriptorParserUtils.getScalar;

import amf.client.model.domain.DialectDomainElement;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.mule.connectivity.restconnect.exception.ModelGenerationException;
import org.mule.connectivity.restconnect.internal.descriptor.model.APIUrlDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.BaseUriDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.ConnectorDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.EndPointDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.MavenGavDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.MultipleBaseUriDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.SecuritySchemeDescriptor;

/**
 * Parses the descriptor's root node (what the document encodes) into a {@link ConnectorDescriptor}.
 */
public class DescriptorEncodesParser {

  /**
   * Ends in '#' so that appending a term forms the full property URI, e.g. API_CONTRACT + "path"
   * for an endpoint's path.
   */
  private static final String API_CONTRACT = "http://a.ml/vocabularies.restc/apiContract#";
  /**
   * Used by the apiSpec, the baseUri and each multipleBaseUri element, which all read their URI
   * from this same property.
   */
  private static final String API_CONTRACT_URL = API_CONTRACT + "url";

  /**
   * Builds the sub-parsers per call: the operation parser builds an encodes parser of its own.
   */
  public ConnectorDescriptor parseConnectorDescriptor(DialectDomainElement encodes, Path descriptorFilePath)
      throws ModelGenerationException {
    // Created once and passed to parseSecuritySchemes, so the same instance reads each scheme's
    // test connection and then, later in the argument list, the connector-level one.
    DescriptorTestConnectionParser testConnectionParser = new DescriptorTestConnectionParser();
    // Only the first apiSpec child is used; with none, the descriptor's apiSpec is null instead of
    // an APIUrlDescriptor.
    DialectDomainElement apiSpec = first(encodes, REST_CONNECT + "apiSpec");
    // Java evaluates arguments left to right, so endpoints are parsed before paginations and
    // security schemes. The order must line up with the constructor's parameters: several adjacent
    // ones are Strings, so a swap would still compile.
    return new ConnectorDescriptor(apiSpec == null ? null : new APIUrlDescriptor(getScalar(apiSpec, API_CONTRACT_URL)),
                                   getScalar(encodes, CORE_NAME),
                                   getScalar(encodes, CORE_DESCRIPTION),
                                   parseGav(first(encodes, REST_CONNECT + "connectorGav")),
                                   parseBaseUri(first(encodes, REST_CONNECT + "baseUri")),
                                   parseEndpoints(encodes, descriptorFilePath),
                                   new DescriptorPaginationParser().parsePaginations(encodes),
                                   parseSecuritySchemes(encodes, testConnectionParser),
                                   getScalar(encodes, REST_CONNECT + "connectorCategory"),
                                   getScalar(encodes, REST_CONNECT + "baseJavaPackage"),
                                   getScalar(encodes, REST_CONNECT + "extensionXml"),
                                   parseSkipOutputTypeValidation(encodes),
                                   testConnectionParser.parseTestConnection(encodes),
                                   getScalar(encodes, REST_CONNECT + "queryParameterArrayFormat"),
                                   getScalar(encodes, REST_CONNECT + "inputMediaType"),
                                   getScalar(encodes, REST_CONNECT + "outputMediaType"));
  }

  /**
   * Null when the element does not say.
   */
  public Boolean parseSkipOutputTypeValidation(DialectDomainElement element) {
    // Works on any element that carries the flag, not only the root.
    String skip = getScalar(element, REST_CONNECT + "skipOutputTypeValidation");
    // Boolean.valueOf accepts "true" in any case: "TRUE" gives true, while "yes" or "1" give
    // false.
    return skip == null ? null : Boolean.valueOf(skip);
  }

  /**
   * Returns a new list per call, in the order getObjectPropertyUri yields the elements; ignored
   * endpoints are kept, with their flag set.
   */
  private static List<EndPointDescriptor> parseEndpoints(DialectDomainElement encodes, Path descriptorFilePath)
      throws ModelGenerationException {
    // One operation parser serves every endpoint in this call.
    DescriptorOperationParser operationParser = new DescriptorOperationParser();
    List<EndPointDescriptor> endpoints = new ArrayList<>();
    for (DialectDomainElement x : encodes.getObjectPropertyUri(API_CONTRACT + "endpoint")) {
      // descriptorFilePath is only passed through to the operation parser. A
      // ModelGenerationException from any endpoint aborts the whole descriptor.
      endpoints.add(new EndPointDescriptor(getScalar(x, API_CONTRACT + "path"), operationParser.parseOperations(x, descriptorFilePath),
                                           DescriptorParserUtils.parseRestConnectIgnored(x),
                                           DescriptorParserUtils.parseAlternativeBaseUri(x)));
    }
    return endpoints;
  }

  /**
   * As with endpoints, ignored schemes stay in the list with their flag set.
   */
  private static List<SecuritySchemeDescriptor> parseSecuritySchemes(DialectDomainElement encodes,
                                                                     DescriptorTestConnectionParser testConnectionParser) {
    List<SecuritySchemeDescriptor> securitySchemes = new ArrayList<>();
    for (DialectDomainElement x : encodes.getObjectPropertyUri(REST_CONNECT + "security")) {
      // The scheme's CORE_NAME becomes displayName, and its headers and query parameters are read
      // by DescriptorRequestParser.parseParameters under the header and queryParameter keys.
      securitySchemes.add(new SecuritySchemeDescriptor(getScalar(x, CORE_NAME), DescriptorParserUtils.parseRestConnectIgnored(x),
                                                       DescriptorRequestParser.parseParameters(x, REST_CONNECT + "header"),
                                                       DescriptorRequestParser.parseParameters(x, REST_CONNECT + "queryParameter"),
                                                       testConnectionParser.parseTestConnection(x)));
    }
    return securitySchemes;
  }

  /**
   * Returns the first child under propertyUri, or null when there is none; later children are not
   * read, so two baseUri elements yield only the first.
   */
  private static DialectDomainElement first(DialectDomainElement parent, String propertyUri) {
    List<DialectDomainElement> elements = parent.getObjectPropertyUri(propertyUri);
    return elements.isEmpty() ? null : elements.get(0);
  }

  /**
   * Null in gives null out, so a missing connectorGav produces a null MavenGavDescriptor instead
   * of one with null fields.
   */
  private static MavenGavDescriptor parseGav(DialectDomainElement gav) {
    return gav == null ? null
        : new MavenGavDescriptor(getScalar(gav, REST_CONNECT + "groupId"), getScalar(gav, REST_CONNECT + "artifactId"),
                                 getScalar(gav, REST_CONNECT + "version"));
  }

  private static BaseUriDescriptor parseBaseUri(DialectDomainElement baseUri) {
    // A missing baseUri element yields null, not an empty descriptor.
    if (baseUri == null) {
      return null;
    }
    // When a baseUri exists, this list is never null; it is empty when there are no
    // multipleBaseUri children.
    List<MultipleBaseUriDescriptor> multipleBaseUris = new ArrayList<>();
    for (DialectDomainElement x : baseUri.getObjectPropertyUri(REST_CONNECT + "multipleBaseUri")) {
      // Boolean.parseBoolean gives true only for "true" in any case, so a missing defaultBaseUri
      // flag means not default; nothing here checks how many URIs are marked default.
      multipleBaseUris.add(new MultipleBaseUriDescriptor(getScalar(x, API_CONTRACT_URL),
                                                         Boolean.parseBoolean(getScalar(x, REST_CONNECT + "defaultBaseUri"))));
    }
    // The type stays a raw string, such as "multiple"; it is not matched against any enum here.
    return new BaseUriDescriptor(getScalar(baseUri, API_CONTRACT_URL), getScalar(baseUri, REST_CONNECT + "baseUriType"),
                                 multipleBaseUris);
  }
}
