/*
 * A named pagination declared once for the connector; operations refer to it by name through
 * getPagination. The type is raw text, and the parameters hold one entry per filled key, in
 * DescriptorPaginationParser's key order.
 */
package org.mule.connectivity.restconnect.internal.descriptor.model;

import java.util.List;

public class PaginationDeclarationDescriptor {

  private final String name;
  private final String type;
  private final List<PaginationParameterDescriptor> parameters;

  public PaginationDeclarationDescriptor(String name, String type, List<PaginationParameterDescriptor> parameters) {
    this.name = name;
    this.type = type;
    this.parameters = parameters;
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  public List<PaginationParameterDescriptor> getParameters() {
    return parameters;
  }
}
