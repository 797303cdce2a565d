package org.mule.connectivity.restconnect.internal.descriptor.model;

/**
 * A pagination parameter given as a plain value (a parameter name or an initial number).
 */
public class OutPaginationParameterDescriptor extends PaginationParameterDescriptor {

  private final String value;

  public OutPaginationParameterDescriptor(String name, String value) {
    super(name);
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
