package org.mule.connectivity.restconnect.internal.connectormodel.security;

/**
 * An expression the test connection response must satisfy, and the error message template used
 * when it does not.
 */
public class TestConnectionValidationConfig {

  private final String validationExpression;
  private final String errorTemplateExpression;

  public TestConnectionValidationConfig(String validationExpression, String errorTemplateExpression) {
    this.validationExpression = validationExpression;
    this.errorTemplateExpression = errorTemplateExpression;
  }

  public String getValidationExpression() {
    return validationExpression;
  }

  public String getErrorTemplateExpression() {
    return errorTemplateExpression;
  }
}
