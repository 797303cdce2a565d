package org.mule.connectors.restconnect.commons.api.operation;

/**
 * How a request body is sent: AUTO and ALWAYS stream it as it is read, NEVER reads it whole
 * first and sends it with its length.
 */
public enum StreamingType {
  AUTO, ALWAYS, NEVER
}
