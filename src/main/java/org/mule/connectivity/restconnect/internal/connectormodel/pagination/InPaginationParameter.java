/*
 * Pairs a pagination setting name with an expression that reads its value from the response. The
 * expression is kept as plain text and is not evaluated here.
 */
package org.mule.connectivity.restconnect.internal.connectormodel.pagination;

/**
 * A value read from the response with an expression.
 */
public class InPaginationParameter extends PaginationParameter {

  /**
   * Wraps the expression text. Nothing checks the content, so it may be null or blank.
   */
  public static class ValueExtraction {

    private final String content;

    public ValueExtraction(String content) {
      this.content = content;
    }

    public String getContent() {
      return content;
    }
  }

  private final ValueExtraction valueExtraction;

  public InPaginationParameter(String name, ValueExtraction valueExtraction) {
    super(name);
    this.valueExtraction = valueExtraction;
  }

  public ValueExtraction getValueExtraction() {
    return valueExtraction;
  }
}
