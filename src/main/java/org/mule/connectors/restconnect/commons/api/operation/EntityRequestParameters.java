package org.mule.connectors.restconnect.commons.api.operation;

/**
 * Request parameters of an operation that sends a body.
 */
public class EntityRequestParameters extends RequestParameters {
}
