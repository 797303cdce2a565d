/*
 * Reads every paginationDeclarations child of the root into a PaginationDeclarationDescriptor
 * holding a name, a type and parameters. For each paginationParameters child it walks a fixed key
 * list and turns every key that is present into one parameter. Keys ending in Expression become
 * InPaginationParameterDescriptor through parseExpression, and the others become
 * OutPaginationParameterDescriptor holding the scalar. Keys absent from the element produce
 * nothing, so parameter lists vary in length between declarations.
 */
package org.mule.connectivity.restconnect.internal.descriptor.parser;

import static org.mule.connectivity.restconnect.internal.descriptor.parser.DescriptorParserUtils.REST_CONNECT;

import amf.client.model.domain.DialectDomainElement;

import java.util.ArrayList;
import java.util.List;

import org.mule.connectivity.restconnect.internal.descriptor.model.ExpressionDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.InPaginationParameterDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.OutPaginationParameterDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.PaginationDeclarationDescriptor;
import org.mule.connectivity.restconnect.internal.descriptor.model.PaginationParameterDescriptor;

public class DescriptorPaginationParser {

  /**
   * The keys of a pagination's parameters; those ending in Expression hold expressions.
   */
  private static final String[] PARAMETER_KEYS = {"offsetParamName", "initialOffset", "nextTokenParamName",
      "nextTokenExpression", "pageNumberParamName", "initialPageNumber", "pagingResponseExpression"};

  /**
   * Each filled key becomes one parameter named by the key, in the order of PARAMETER_KEYS.
   */
  public List<PaginationDeclarationDescriptor> parsePaginations(DialectDomainElement encodes) {
    List<PaginationDeclarationDescriptor> paginations = new ArrayList<>();
    for (DialectDomainElement x : encodes.getObjectPropertyUri(REST_CONNECT + "paginationDeclarations")) {
      List<PaginationParameterDescriptor> parameters = new ArrayList<>();
      // Parameters from several paginationParameters children go into the same list, so the same
      // key can appear more than once.
      for (DialectDomainElement parametersElement : x.getObjectPropertyUri(REST_CONNECT + "paginationParameters")) {
        // Example: an element with offsetParamName "offset" and a pagingResponseExpression yields
        // two parameters: first the Out one named offsetParamName, then the In one.
        for (String key : PARAMETER_KEYS) {
          // The suffix picks the reader: nextTokenExpression and pagingResponseExpression are read
          // as expressions, and the other five keys as scalars.
          if (key.endsWith("Expression")) {
            ExpressionDescriptor expression = DescriptorParserUtils.parseExpression(parametersElement, REST_CONNECT + key);
            if (expression != null) {
              parameters.add(new InPaginationParameterDescriptor(key, expression));
            }
          } else {
            String value = DescriptorParserUtils.getScalar(parametersElement, REST_CONNECT + key);
            if (value != null) {
              parameters.add(new OutPaginationParameterDescriptor(key, value));
            }
          }
        }
      }
      // The name and type are stored exactly as getScalar returns them, read after the parameters.
      paginations.add(new PaginationDeclarationDescriptor(DescriptorParserUtils.getScalar(x, DescriptorParserUtils.CORE_NAME),
                                                          DescriptorParserUtils.getScalar(x, REST_CONNECT + "paginationType"),
                                                          parameters));
    }
    return paginations;
  }
}
