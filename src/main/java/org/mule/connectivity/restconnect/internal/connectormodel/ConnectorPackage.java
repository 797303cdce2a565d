package org.mule.connectivity.restconnect.internal.connectormodel;

import org.mule.connectivity.restconnect.internal.util.JavaUtils;

public class ConnectorPackage {

  private static final String BASE_PACKAGE = "com.mulesoft.connectors.";

  private ConnectorPackage() {}

  /**
   * The base package plus the name lower-cased, letters and digits only: "My Api" gives
   * BASE_PACKAGE + "myapi". A name that is a Java keyword or starts with a digit gets an
   * underscore before it.
   */
  public static String buildBasePackage(String connectorName) {
    String name = connectorName.toLowerCase().replaceAll("[^a-z0-9]", "");
    return BASE_PACKAGE + (name.matches("[0-9].*") || JavaUtils.isReservedJavaWord(name) ? "_" : "") + name;
  }
}
