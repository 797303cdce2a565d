/*
 * The base URI settings as parsed from the descriptor: the URI text, its type as a plain string
 * that is not checked here, and the alternative URIs, each carrying its own default flag.
 */
package org.mule.connectivity.restconnect.internal.descriptor.model;

import java.util.List;

public class BaseUriDescriptor {

  private final String uri;
  private final String type;
  private final List<MultipleBaseUriDescriptor> multipleBaseUris;

  public BaseUriDescriptor(String uri, String type, List<MultipleBaseUriDescriptor> multipleBaseUris) {
    this.uri = uri;
    this.type = type;
    this.multipleBaseUris = multipleBaseUris;
  }

  public String getUri() {
    return uri;
  }

  public String getType() {
    return type;
  }

  public List<MultipleBaseUriDescriptor> getMultipleBaseUris() {
    return multipleBaseUris;
  }
}
