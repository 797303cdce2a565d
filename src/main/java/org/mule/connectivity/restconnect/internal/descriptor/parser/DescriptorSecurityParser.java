package org.mule.connectivity.restconnect.internal.descriptor.parser;

import static org.mule.connectivity.restconnect.internal.descriptor.parser.DescriptorParserUtils.REST_CONNECT;

import amf.client.model.domain.DialectDomainElement;

import java.util.ArrayList;
import java.util.List;

import org.mule.connectivity.restconnect.internal.descriptor.model.SecuritySchemeDescriptor;

public class DescriptorSecurityParser {

  private final DescriptorTestConnectionParser testConnectionParser;

  public DescriptorSecurityParser(DescriptorTestConnectionParser testConnectionParser) {
    this.testConnectionParser = testConnectionParser;
  }

  public List<SecuritySchemeDescriptor> parseSecuritySchemes(DialectDomainElement encodes) {
    List<SecuritySchemeDescriptor> securitySchemes = new ArrayList<>();
    for (DialectDomainElement x : encodes.getObjectPropertyUri(REST_CONNECT + "security")) {
      securitySchemes.add(new SecuritySchemeDescriptor(DescriptorParserUtils.getScalar(x, DescriptorParserUtils.CORE_NAME),
                                                       DescriptorParserUtils.parseRestConnectIgnored(x),
                                                       DescriptorRequestParser.parseParameters(x, REST_CONNECT + "header"),
                                                       DescriptorRequestParser.parseParameters(x, REST_CONNECT + "queryParameter"),
                                                       testConnectionParser.parseTestConnection(x)));
    }
    return securitySchemes;
  }
}
