package org.mule.connectivity.restconnect.internal.connectormodel.pagination;

/**
 * A named setting of a pagination, such as "offsetParamName" or "pagingResponseExpression".
 */
public abstract class PaginationParameter {

  private final String name;

  public PaginationParameter(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
