/*
 * One endpoint path with its operations. The endpoint's ignored flag is a primitive boolean, so it
 * cannot express "not said", whereas each OperationDescriptor has its own nullable ignored and its
 * own alternativeBaseUri.
 */
package org.mule.connectivity.restconnect.internal.descriptor.model;

import java.util.List;

public class EndPointDescriptor {

  private final String path;
  private final List<OperationDescriptor> operations;
  private final boolean ignored;
  private final String alternativeBaseUri;

  public EndPointDescriptor(String path, List<OperationDescriptor> operations, boolean ignored, String alternativeBaseUri) {
    this.path = path;
    this.operations = operations;
    this.ignored = ignored;
    this.alternativeBaseUri = alternativeBaseUri;
  }

  public String getPath() {
    return path;
  }

  public List<OperationDescriptor> getOperations() {
    return operations;
  }

  public boolean isIgnored() {
    return ignored;
  }

  public String getAlternativeBaseUri() {
    return alternativeBaseUri;
  }
}
