/*
 * Turns the request object of one operation element into a RequestDescriptor. Headers, query
 * parameters and URI parameters go through the shared parseParameters, and multipart parts have
 * their input type file read from disk. The descriptor directory is needed only to resolve those
 * part schema paths. A part schema file that is missing or can't be read fails the whole parse
 * with ModelGenerationException.
 */
package org.mule.connectivity.restconnect.internal.descriptor.parser;

import static org.mule.connectivity.restconnect.internal.descriptor.parser.DescriptorParserUtils.CORE_DESCRIPTION;
import static org.mule.connectivity.restconnect.internal.descriptor.parser.DescriptorParserUtils.REST_CONNECT;
import static org.mule.connectivity.restconnect.internal.descriptor.parser.DescriptorParserUtils.getScalar;

import amf.client.model.domain.DialectDomainElement;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.mule.connectivity.restconnect.exception.ModelGenerationException;
import org.mule.connectivity.restconnect.internal.descriptor.model.ParameterDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.PartDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.RequestDescriptor;

public class DescriptorRequestParser {

  /**
   * Both parts and parameters carry their display name under this property.
   */
  private static final String REST_CONNECT_FRIENDLY_NAME = REST_CONNECT + "friendlyName";

  /**
   * An operation with no request gets one with empty lists. A part's input type is read as the
   * content of the schema file it names.
   */
  public RequestDescriptor parseRequest(DialectDomainElement operationElement, Path descriptorDirectory)
      throws ModelGenerationException {
    List<DialectDomainElement> requests = operationElement.getObjectPropertyUri(REST_CONNECT + "request");
    if (requests.isEmpty()) {
      return new RequestDescriptor(Collections.emptyList(), Collections.emptyList(), Collections.emptyList(),
                                   Collections.emptyList());
    }
    // When more than one request object is present, only the first is used.
    DialectDomainElement request = requests.get(0);
    List<PartDescriptor> parts = new ArrayList<>();
    for (DialectDomainElement x : request.getObjectPropertyUri(REST_CONNECT + "part")) {
      // A missing filePart flag parses as false. A part with no inputType gets null schema content
      // instead of an error, because getSchemaContent returns null for a null path.
      parts.add(new PartDescriptor(getScalar(x, REST_CONNECT + "partName"), getScalar(x, REST_CONNECT_FRIENDLY_NAME),
                                   getScalar(x, CORE_DESCRIPTION), getScalar(x, REST_CONNECT + "contentType"),
                                   DescriptorParserUtils.getSchemaContent(descriptorDirectory,
                                                                          getScalar(x, REST_CONNECT + "inputType")),
                                   Boolean.parseBoolean(getScalar(x, REST_CONNECT + "filePart"))));
    }
    // Each list keeps the element order that AMF returns. A property with no objects gives an
    // empty list, not null.
    return new RequestDescriptor(parseParameters(request, REST_CONNECT + "header"),
                                 parseParameters(request, REST_CONNECT + "queryParameter"),
                                 parseParameters(request, REST_CONNECT + "uriParameter"),
                                 parts);
  }

  /**
   * Package-visible so other parsers can reuse the mapping. Note the constructor order:
   * friendlyName comes before paramName, the reverse of the dialect property names used here.
   */
  static List<ParameterDescriptor> parseParameters(DialectDomainElement parent, String propertyUri) {
    return parent.getObjectPropertyUri(propertyUri).stream()
        .map(x -> new ParameterDescriptor(getScalar(x, REST_CONNECT_FRIENDLY_NAME), getScalar(x, REST_CONNECT + "paramName"),
                                          getScalar(x, CORE_DESCRIPTION), DescriptorParserUtils.parseRestConnectIgnored(x)))
        .collect(Collectors.toList());
  }
}
