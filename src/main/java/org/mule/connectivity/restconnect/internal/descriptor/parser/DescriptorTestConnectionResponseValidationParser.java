/*
 * Reads each response validation listed on a test connection element into a descriptor that pairs
 * a validation expression with an error template expression, keeping list order.
 */
package org.mule.connectivity.restconnect.internal.descriptor.parser;

import static org.mule.connectivity.restconnect.internal.descriptor.parser.DescriptorParserUtils.REST_CONNECT;

import amf.client.model.domain.DialectDomainElement;

import java.util.List;
import java.util.stream.Collectors;

import org.mule.connectivity.restconnect.internal.descriptor.model.TestConnectionResponseValidationDescriptor;

/**
 * Holds no state: one instance is shared by all test connection parsers.
 */
public class DescriptorTestConnectionResponseValidationParser {

  public List<TestConnectionResponseValidationDescriptor> parseResponseValidations(DialectDomainElement testConnectionElement) {
    // Either expression may be absent and is then null. With no validation objects the result is
    // an empty list.
    return testConnectionElement.getObjectPropertyUri(REST_CONNECT + "testConnectionResponseValidation").stream()
        .map(x -> new TestConnectionResponseValidationDescriptor(
            DescriptorParserUtils.parseExpression(x, REST_CONNECT + "validationExpression"),
            DescriptorParserUtils.parseExpression(x, REST_CONNECT + "errorTemplateExpression")))
        .collect(Collectors.toList());
  }
}
