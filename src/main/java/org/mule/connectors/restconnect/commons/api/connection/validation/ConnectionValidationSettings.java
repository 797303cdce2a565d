/*
 * Holds the settings for checking a test-connection response: the path and HTTP method used, the
 * status codes accepted, the expression language, a list of validation expressions, and an
 * optional media type that overrides the response's own. Instances are created only through the
 * nested Builder, whose defaults are GET, the single status code 200, no validations and no media
 * type override. The private constructor copies the builder's collection references as they are,
 * so the settings share the validation list with the builder that built them.
 */
package org.mule.connectors.restconnect.commons.api.connection.validation;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.mule.runtime.api.el.ExpressionLanguage;
import org.mule.runtime.api.metadata.MediaType;
import org.mule.runtime.http.api.HttpConstants;

public class ConnectionValidationSettings {
    private final String testConnectionPath;
    private final ExpressionLanguage expressionLanguage;
    private final HttpConstants.Method httpMethod;
    private final Set<Integer> validStatusCodes;
    /**
     * Checked in insertion order; each entry pairs a boolean expression with an optional error
     * message template.
     */
    private final List<TestConnectionValidation> testConnectionValidations;
    /**
     * When null, the validator falls back to the response Content-Type header, or JSON if that
     * header is absent.
     */
    private final MediaType responseMediaType;

    public String getTestConnectionPath() {
        return testConnectionPath;
    }

    public ExpressionLanguage getExpressionLanguage() {
        return expressionLanguage;
    }

    public HttpConstants.Method getHttpMethod() {
        return httpMethod;
    }

    public Set<Integer> getValidStatusCodes() {
        return validStatusCodes;
    }

    public List<TestConnectionValidation> getTestConnectionValidations() {
        return testConnectionValidations;
    }

    public MediaType getResponseMediaType() {
        return responseMediaType;
    }

    public static Builder builder(String testConnectionPath, ExpressionLanguage expressionLanguage) {
        return new Builder(testConnectionPath, expressionLanguage);
    }

    public static class Builder {
        private String testConnectionPath;
        private ExpressionLanguage expressionLanguage;
        private HttpConstants.Method httpMethod = HttpConstants.Method.GET;
        /**
         * Replaced as a whole, not added to, when validStatusCodes is called.
         */
        private Set<Integer> validStatusCodes = Collections.singleton(200);
        private List<TestConnectionValidation> testConnectionValidations = new LinkedList<>();
        private MediaType responseMediaType;

        public Builder(String testConnectionPath, ExpressionLanguage expressionLanguage) {
            this.testConnectionPath = testConnectionPath;
            this.expressionLanguage = expressionLanguage;
        }

        public Builder httpMethod(HttpConstants.Method httpMethod) {
            this.httpMethod = httpMethod;
            return this;
        }

        /**
         * Duplicate codes collapse in the set; calling with no arguments gives an empty set, and
         * then every response status is rejected.
         */
        public Builder validStatusCodes(Integer... statusCodes) {
            this.validStatusCodes = new HashSet<>(Arrays.asList(statusCodes));
            return this;
        }

        /**
         * Without a template, a failed expression gets the generic "did not return true" message.
         */
        public Builder addValidation(String validationExpression) {
            addValidation(validationExpression, null);
            return this;
        }

        public Builder addValidation(String validationExpression, String errorTemplateExpression) {
            this.testConnectionValidations.add(new TestConnectionValidation(validationExpression, errorTemplateExpression));
            return this;
        }

        public Builder responseMediaType(MediaType responseMediaType) {
            this.responseMediaType = responseMediaType;
            return this;
        }

        /**
         * Each call creates new settings, but all of them share this builder's validation list, so
         * a later addValidation on the builder also shows up in settings already built.
         */
        public ConnectionValidationSettings build() {
            return new ConnectionValidationSettings(this);
        }
    }


    private ConnectionValidationSettings(Builder builder) {
        this.testConnectionPath = builder.testConnectionPath;
        this.expressionLanguage = builder.expressionLanguage;
        this.httpMethod = builder.httpMethod;
        this.validStatusCodes = builder.validStatusCodes;
        this.testConnectionValidations = builder.testConnectionValidations;
        this.responseMediaType = builder.responseMediaType;
    }
}
