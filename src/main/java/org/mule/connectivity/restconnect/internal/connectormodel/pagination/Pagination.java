package org.mule.connectivity.restconnect.internal.connectormodel.pagination;

import java.util.List;

public class Pagination {

  public enum Type {
    OFFSET, PAGE_NUMBER, MARKER
  }

  private static final String PARAM_NAME_SUFFIX = "ParamName";

  private final String name;
  private final Type type;
  private final List<PaginationParameter> parameters;

  public Pagination(String name, Type type, List<PaginationParameter> parameters) {
    this.name = name;
    this.type = type;
    this.parameters = parameters;
  }

  public String getName() {
    return name;
  }

  public Type getType() {
    return type;
  }

  /**
   * The parameter with the given name, or null.
   */
  public PaginationParameter getParameter(String parameterName) {
    return parameters.stream().filter(x -> x.getName().equals(parameterName)).findFirst().orElse(null);
  }

  /**
   * True when one of the "*ParamName" values names the given query parameter: the paging sets it.
   */
  public boolean containsParameterExternalName(String externalName) {
    return parameters.stream()
        .filter(x -> x.getName().endsWith(PARAM_NAME_SUFFIX) && x instanceof OutPaginationParameter)
        .anyMatch(x -> ((OutPaginationParameter) x).getValue().equals(externalName));
  }
}
