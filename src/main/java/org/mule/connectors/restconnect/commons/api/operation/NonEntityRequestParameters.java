package org.mule.connectors.restconnect.commons.api.operation;

/**
 * Request parameters of an operation that sends no body.
 */
public class NonEntityRequestParameters extends RequestParameters {
}
