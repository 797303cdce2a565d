package org.mule.connectivity.restconnect.internal.connectormodel.pagination;

/**
 * A plain value: a query parameter name or an initial value.
 */
public class OutPaginationParameter extends PaginationParameter {

  private final String value;

  public OutPaginationParameter(String name, String value) {
    super(name);
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
