package org.mule.connectivity.restconnect.internal.connectormodel;

/**
 * The connector's category; its name matches the host's category constants ignoring case.
 */
public enum ConnectorCategory {
  COMMUNITY, SELECT, PREMIUM, CERTIFIED;

  public String getCategoryName() {
    return name().toLowerCase();
  }

  /**
   * Case-insensitive lookup; an unknown category throws IllegalArgumentException.
   */
  public static ConnectorCategory fromString(String category) {
    return valueOf(category.trim().toUpperCase());
  }
}
