/*
 * Holds two shared label strings. The private constructor keeps the class from being instantiated
 * elsewhere.
 */
package org.mule.connectors.restconnect.commons.internal;

public final class RestConnectConstants {

  public static final String REQUEST_PARAMETERS_GROUP_NAME = "Request Parameters";
  public static final String CONNECTOR_OVERRIDES = "Connector Overrides";

  private RestConnectConstants() {
    // Prevents instantiation
  }
}
