package org.mule.connectivity.restconnect.internal.webapi.util;

import java.util.Locale;

public class XmlUtils {

  private XmlUtils() {}

  /**
   * A lower-hyphen XML name: camel-case words and runs of other characters become single
   * hyphens, as in "Get User byID" to "get-user-by-id".
   */
  public static String getXmlName(String name) {
    return ParserUtils.splitCaps(name, "-").toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-")
        .replaceAll("^-|-$", "");
  }
}
