package org.mule.connectivity.restconnect.internal.connectormodel;

public class ConnectorPackage {

  private static final String BASE_PACKAGE = "com.mulesoft.connectors.";

  private ConnectorPackage() {}

  /**
   * The base group plus the name lower-cased, letters and digits only: "My Api" gives
   * "com.mulesoft.connectors.myapi"; a leading digit gets an underscore before it.
   */
  public static String buildBasePackage(String connectorName) {
    return BASE_PACKAGE + connectorName.toLowerCase().replaceAll("[^a-z0-9]", "").replaceFirst("^(?=[0-9])", "_");
  }
}
