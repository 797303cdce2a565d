// Stand-in for the host runtime's argument checks.
package org.mule.runtime.api.util;

public final class Preconditions {

  private Preconditions() {
  }

  public static void checkArgument(boolean condition, String message) {
    if (!condition) {
      throw new IllegalArgumentException(message);
    }
  }
}
