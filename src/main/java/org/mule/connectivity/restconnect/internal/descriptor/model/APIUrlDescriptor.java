/*
 * Refers to the API specification by a URL string, stored exactly as given.
 */
package org.mule.connectivity.restconnect.internal.descriptor.model;

public class APIUrlDescriptor extends APISpecDescriptor {

  private final String url;

  public APIUrlDescriptor(String url) {
    this.url = url;
  }

  public String getUrl() {
    return url;
  }
}
