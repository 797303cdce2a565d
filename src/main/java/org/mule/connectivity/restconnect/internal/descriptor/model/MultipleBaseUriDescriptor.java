/*
 * One alternative base URI. The parser sets isDefault with Boolean.parseBoolean, so a missing or
 * non-"true" flag reads as false.
 */
package org.mule.connectivity.restconnect.internal.descriptor.model;

public class MultipleBaseUriDescriptor {

  private final String uri;
  private final boolean isDefault;

  public MultipleBaseUriDescriptor(String uri, boolean isDefault) {
    this.uri = uri;
    this.isDefault = isDefault;
  }

  public String getUri() {
    return uri;
  }

  public boolean isDefault() {
    return isDefault;
  }
}
