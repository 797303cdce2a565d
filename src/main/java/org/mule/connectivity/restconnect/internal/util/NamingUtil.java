package org.mule.connectivity.restconnect.internal.util;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class NamingUtil {

  private static final String FRIENDLY_NAME_REGEX = "[A-Z0-9][A-Za-z0-9]*( [A-Z0-9][A-Za-z0-9]*)*";

  private NamingUtil() {}

  /**
   * A friendly name is made of words of letters and digits, each starting with a capital letter or
   * a digit, separated by single spaces: "Get User ID".
   */
  public static boolean isFriendlyName(String name) {
    return name != null && name.matches(FRIENDLY_NAME_REGEX);
  }

  /**
   * Splits a name at camel case humps and at any character that is not a letter or digit, then
   * capitalizes each word: "get_userID" gives "Get User ID". A blank name is returned as is.
   */
  public static String makeNameFriendly(String name) {
    if (StringUtils.isBlank(name)) {
      return name;
    }
    String spaced = name.replaceAll("[^A-Za-z0-9]+", " ")
        .replaceAll("(?<=[a-z0-9])(?=[A-Z])", " ")
        .replaceAll("(?<=[A-Z])(?=[A-Z][a-z])", " ")
        .trim();
    return Arrays.stream(spaced.split(" +")).map(StringUtils::capitalize).collect(Collectors.joining(" "));
  }

  /**
   * Returns the name, or the name with the first numeric suffix ("-1", "-2"...) that is not in the
   * collision list.
   */
  public static String makeUnique(String name, List<String> collisionNames) {
    String unique = name;
    for (int i = 1; collisionNames.contains(unique); i++) {
      unique = name + "-" + i;
    }
    return unique;
  }
}
