package org.mule.connectivity.restconnect.internal.util;

import java.util.Arrays;

public class HashCodeUtil {

  private HashCodeUtil() {}

  /**
   * Combines the hash codes of the given values; lists hash their elements, null counts as 0.
   */
  public static int generateHashCode(Object... values) {
    return Arrays.deepHashCode(values);
  }
}
