/*
 * Pagination parameter descriptor that adds an expression for extracting the parameter's value to
 * the name held by the parent class.
 */
package org.mule.connectivity.restconnect.internal.descriptor.model;

public class InPaginationParameterDescriptor extends PaginationParameterDescriptor {

  private ExpressionDescriptor valueExtraction;

  public InPaginationParameterDescriptor(String name, ExpressionDescriptor valueExtraction) {
    super(name);
    this.valueExtraction = valueExtraction;
  }

  public ExpressionDescriptor getValueExtraction() {
    return valueExtraction;
  }

}
