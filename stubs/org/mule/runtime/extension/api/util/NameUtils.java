// Stand-in for the host extension API's NameUtils: English plural of a (camel case) name.
package org.mule.runtime.extension.api.util;

public final class NameUtils {

  private NameUtils() {}

  /**
   * "item" gives "items", "box" "boxes", "category" "categories"; a word already ending in a
   * single "s" ("tags") is left as it is.
   */
  public static String pluralize(String word) {
    if (word == null || word.isEmpty() || (word.endsWith("s") && !word.endsWith("ss"))) {
      return word;
    }
    if (word.matches(".*[^aeiouAEIOU]y")) {
      return word.substring(0, word.length() - 1) + "ies";
    }
    if (word.matches(".*(ss|x|z|ch|sh)")) {
      return word + "es";
    }
    return word + "s";
  }
}
