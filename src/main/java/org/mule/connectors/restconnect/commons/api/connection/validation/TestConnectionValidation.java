package org.mule.connectors.restconnect.commons.api.connection.validation;

/**
 * One expression that a test-connection response must make true, with an optional expression
 * giving the error message when it does not.
 */
public class TestConnectionValidation {

    private final String validationExpression;
    private final String errorTemplateExpression;

    public TestConnectionValidation(String validationExpression, String errorTemplateExpression) {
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
