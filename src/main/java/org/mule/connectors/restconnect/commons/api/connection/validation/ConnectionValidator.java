/*
 * Decides whether a test-connection HTTP response is valid. The status code is checked against the
 * accepted set first. If it matches, the response body and attributes are bound and each
 * validation expression is evaluated in order, and the first failure is returned. Settings come
 * from ConnectionValidationSettings, and every failure is wrapped through
 * ConnectionValidationUtils as a connection-exception result.
 */
package org.mule.connectors.restconnect.commons.api.connection.validation;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;

import org.mule.connectors.restconnect.commons.api.operation.HttpResponseAttributes;
import org.mule.connectors.restconnect.commons.internal.util.ConnectionValidationUtils;
import org.mule.connectors.restconnect.commons.internal.util.RestConnectUtils;
import org.mule.runtime.api.connection.ConnectionValidationResult;
import org.mule.runtime.api.el.BindingContext;
import org.mule.runtime.api.el.ExpressionLanguage;
import org.mule.runtime.api.el.ValidationResult;
import org.mule.runtime.api.metadata.DataType;
import org.mule.runtime.api.metadata.MediaType;
import org.mule.runtime.api.metadata.TypedValue;
import org.mule.runtime.core.api.expression.ExpressionRuntimeException;
import org.mule.runtime.http.api.domain.message.response.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ConnectionValidator {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConnectionValidator.class);

    /**
     * Public entry point; it unpacks the settings and delegates to the private overload.
     */
    public static ConnectionValidationResult validateConnectionResponse(HttpResponse response, ConnectionValidationSettings settings) {
            return validateConnectionResponse(response, settings.getValidStatusCodes(), settings.getExpressionLanguage(), settings.getTestConnectionValidations(), settings.getResponseMediaType());
    }

    private static ConnectionValidationResult validateConnectionResponse(HttpResponse response, Set<Integer> validStatusCodes,
                                                                   ExpressionLanguage expressionLanguage, List<TestConnectionValidation> testConnectionValidations,
                                                                   MediaType responseMediaType) {

        // Example: with accepted codes {200, 204} and a 404 response, the message reports 404 and
        // lists the accepted codes in the set's iteration order. The body is not read in this
        // case.
        if (validStatusCodes.stream().noneMatch(x -> x.equals(response.getStatusCode()))) {
            StringJoiner statusCodeJoiner = new StringJoiner(", ");
            validStatusCodes.forEach(x -> statusCodeJoiner.add(x.toString()));
            return ConnectionValidationUtils.connectionExceptionResult(String.format("Server responded with status code %s. Expected status code were: [%s]", response.getStatusCode(), statusCodeJoiner.toString()));
        }

        // The body stream is consumed once here, before the loop, so that every expression
        // evaluates against the same bound payload.
        BindingContext context = buildValidationResponseContext(response, responseMediaType);
        // An empty validation list means success once the status code passes.
        for (TestConnectionValidation validation : testConnectionValidations) {
            ConnectionValidationResult validationResult = validateExpression(context, expressionLanguage, validation);
            if (!validationResult.isValid())
                return validationResult;
        }
        return ConnectionValidationResult.success();
    }

    private static ConnectionValidationResult validateExpression(BindingContext bindingContext, ExpressionLanguage expressionLanguage,
                                                                 TestConnectionValidation testConnectionValidation) {
        String validationExp = testConnectionValidation.getValidationExpression();

        // A null or blank expression counts as passing, so nothing is evaluated for it.
        if (RestConnectUtils.isNotBlank(validationExp)) {
            // The syntax is checked first, so a malformed expression is reported as invalid rather
            // than as a runtime error.
            ValidationResult validationResult = expressionLanguage.validate(validationExp);
            if (!validationResult.isSuccess()) {
                return ConnectionValidationUtils.connectionExceptionResult(String.format("Validation expression is not valid. %s", validationExp));
            }

            try {
                TypedValue<?> expressionResult = expressionLanguage.evaluate(validationExp, DataType.BOOLEAN, bindingContext);
                // Only a Boolean TRUE value passes; false, null or any other value fails.
                if(!Boolean.TRUE.equals(expressionResult.getValue())) {
                    String errorMessage = tryGetErrorMessage(bindingContext, expressionLanguage, testConnectionValidation);
                    // A custom message from the error template is preferred, and a blank one falls
                    // back to the generic message.
                    return RestConnectUtils.isBlank(errorMessage) ?
                            ConnectionValidationUtils.connectionExceptionResult(String.format("Expression evaluation did not return true. Expression: %s", validationExp)) :
                            ConnectionValidationUtils.connectionExceptionResult(errorMessage);
                }
            } catch (ExpressionRuntimeException e) {
                // The cause is attached here, whereas a failure in the error template is only
                // logged.
                return ConnectionValidationUtils.connectionExceptionResult(String.format("Runtime error evaluating expression: %s", validationExp), e);
            }
        }

        return ConnectionValidationResult.success();
    }


    /**
     * Returns null when no template is set or when evaluating it fails for any reason, including a
     * null result value, so template problems never replace the validation failure itself.
     */
    private static String tryGetErrorMessage(BindingContext bindingContext, ExpressionLanguage expressionLanguage, TestConnectionValidation testConnectionValidation)
    {
        String errorExp = testConnectionValidation.getErrorTemplateExpression();
        if(RestConnectUtils.isNotBlank(errorExp))
        {
            try
            {
                TypedValue<?> expressionResult = expressionLanguage.evaluate(errorExp, DataType.STRING, bindingContext);
                return expressionResult.getValue().toString();
            }
            catch(Throwable t)
            {
                LOGGER.error("Error evaluating error template expression", t);
                return null;
            }
        }
        return null;
    }

    //region misc helpers

    private static BindingContext buildValidationResponseContext(HttpResponse response, MediaType overrideMediaType) {
        // Precedence: the configured override, then the response Content-Type header, then JSON.
        // The charset comes from the chosen media type, or the platform default if it has none.
        MediaType defaultMediaType = response.containsHeader("Content-Type") ?
                MediaType.parse(response.getHeaderValue("Content-Type")) :
                MediaType.APPLICATION_JSON;
        MediaType mediaType = overrideMediaType != null ? overrideMediaType : defaultMediaType;
        Charset charset = mediaType.getCharset().orElse(Charset.defaultCharset());

        // The entity stream is read fully into a string and closed, so the response body cannot be
        // read again afterwards.
        return BindingContext.builder()
                .addBinding("payload", RestConnectUtils.consumeStringAndClose(response.getEntity().getContent(), mediaType, charset))
                .addBinding("attributes", TypedValue.of(toAttributes(response)))
                .build();
    }

    private static HttpResponseAttributes toAttributes(HttpResponse response) {
        return new HttpResponseAttributes(response.getStatusCode(), response.getReasonPhrase(), response.getHeaders());
    }

    //endregion
}
