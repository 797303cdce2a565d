/*
 * The request side of an operation: header, query and URI parameters as ParameterDescriptor lists,
 * and body parts as a PartDescriptor list. The lists are stored as given, without copies, so any
 * later change to a passed list shows through the getters.
 */
package org.mule.connectivity.restconnect.internal.descriptor.model;

import java.util.List;

public class RequestDescriptor {

  private final List<ParameterDescriptor> header;
  private final List<ParameterDescriptor> queryParameter;
  private final List<ParameterDescriptor> uriParameter;
  private final List<PartDescriptor> parts;

  public RequestDescriptor(List<ParameterDescriptor> header, List<ParameterDescriptor> queryParameter,
                           List<ParameterDescriptor> uriParameter, List<PartDescriptor> parts) {
    this.header = header;
    this.queryParameter = queryParameter;
    this.uriParameter = uriParameter;
    this.parts = parts;
  }

  public List<ParameterDescriptor> getHeader() {
    return header;
  }

  public List<ParameterDescriptor> getQueryParameter() {
    return queryParameter;
  }

  public List<ParameterDescriptor> getUriParameter() {
    return uriParameter;
  }

  public List<PartDescriptor> getParts() {
    return parts;
  }
}
