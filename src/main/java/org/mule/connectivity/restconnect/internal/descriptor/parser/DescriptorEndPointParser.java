package org.mule.connectivity.restconnect.internal.descriptor.parser;

import amf.client.model.domain.DialectDomainElement;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.mule.connectivity.restconnect.exception.ModelGenerationException;
import org.mule.connectivity.restconnect.internal.descriptor.model.EndPointDescriptor;

public class DescriptorEndPointParser {

  private static final String API_CONTRACT_ENDPOINT = "http://a.ml/vocabularies.restc/apiContract#endpoint";
  private static final String API_CONTRACT_PATH = "http://a.ml/vocabularies.restc/apiContract#path";

  private final DescriptorOperationParser operationParser = new DescriptorOperationParser();

  public List<EndPointDescriptor> parseEndpoints(DialectDomainElement encodes, Path descriptorFilePath)
      throws ModelGenerationException {
    List<EndPointDescriptor> endpoints = new ArrayList<>();
    for (DialectDomainElement x : encodes.getObjectPropertyUri(API_CONTRACT_ENDPOINT)) {
      endpoints.add(new EndPointDescriptor(DescriptorParserUtils.getScalar(x, API_CONTRACT_PATH),
                                           operationParser.parseOperations(x, descriptorFilePath),
                                           DescriptorParserUtils.parseRestConnectIgnored(x),
                                           DescriptorParserUtils.parseAlternativeBaseUri(x)));
    }
    return endpoints;
  }
}
