/*
 * Settings for one named parameter, used for request headers, query and URI parameters and for
 * security schemes' headers and query parameters. The friendlyName and description accompany the
 * raw paramName, and ignored is a plain boolean that defaults to nothing.
 */
package org.mule.connectivity.restconnect.internal.descriptor.model;

public class ParameterDescriptor {

  private final String friendlyName;
  private final String paramName;
  private final String description;
  private final boolean ignored;

  public ParameterDescriptor(String friendlyName, String paramName, String description, boolean ignored) {
    this.friendlyName = friendlyName;
    this.paramName = paramName;
    this.description = description;
    this.ignored = ignored;
  }

  public String getFriendlyName() {
    return friendlyName;
  }

  public String getParamName() {
    return paramName;
  }

  public String getDescription() {
    return description;
  }

  public boolean isIgnored() {
    return ignored;
  }
}
