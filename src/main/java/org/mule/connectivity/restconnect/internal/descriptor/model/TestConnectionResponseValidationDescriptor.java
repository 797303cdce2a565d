/*
 * Pairs an expression that validates a test connection's response with an expression that
 * templates the error. Each is an ExpressionDescriptor holding a language and content, and
 * TestConnectionDescriptor keeps a list of these pairs.
 */
package org.mule.connectivity.restconnect.internal.descriptor.model;

public class TestConnectionResponseValidationDescriptor {

  private final ExpressionDescriptor validationExpression;
  private final ExpressionDescriptor errorTemplateExpression;

  public TestConnectionResponseValidationDescriptor(ExpressionDescriptor validationExpression,
                                                    ExpressionDescriptor errorTemplateExpression) {
    this.validationExpression = validationExpression;
    this.errorTemplateExpression = errorTemplateExpression;
  }

  public ExpressionDescriptor getValidationExpression() {
    return validationExpression;
  }

  public ExpressionDescriptor getErrorTemplateExpression() {
    return errorTemplateExpression;
  }
}
