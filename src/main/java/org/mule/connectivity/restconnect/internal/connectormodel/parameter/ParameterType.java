/*
 * Where a parameter is placed in a request; PartParameter always uses PART.
 */
package org.mule.connectivity.restconnect.internal.connectormodel.parameter;

public enum ParameterType {
  URI, QUERY, HEADER, PART, SECURITY
}
