package org.mule.connectivity.restconnect.internal.descriptor.model;

/**
 * One filled key of a pagination's parameters, named by that key.
 */
public abstract class PaginationParameterDescriptor {

  private final String name;

  public PaginationParameterDescriptor(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
