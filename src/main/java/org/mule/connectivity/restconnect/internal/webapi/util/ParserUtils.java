package org.mule.connectivity.restconnect.internal.webapi.util;

public class ParserUtils {

  private ParserUtils() {}

  /**
   * Puts the separator between camel-case words: "MyAPIName" gives "My API Name" with " ".
   */
  public static String splitCaps(String text, String separator) {
    return text.replaceAll("(?<=[a-z0-9])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])", separator);
  }
}
