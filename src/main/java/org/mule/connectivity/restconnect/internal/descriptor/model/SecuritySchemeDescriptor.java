/*
 * One security scheme read from a security element by DescriptorEncodesParser. The element's core
 * name becomes displayName, and the scheme may carry its own headers, query parameters and test
 * connection, separate from the connector-level test connection in ConnectorDescriptor. Schemes
 * marked ignored are still parsed and kept.
 */
package org.mule.connectivity.restconnect.internal.descriptor.model;

import java.util.List;

public class SecuritySchemeDescriptor {

  private final String displayName;
  private final boolean ignored;
  private final List<ParameterDescriptor> headers;
  private final List<ParameterDescriptor> queryParameters;
  private final TestConnectionDescriptor testConnection;

  public SecuritySchemeDescriptor(String displayName, boolean ignored, List<ParameterDescriptor> headers,
                                  List<ParameterDescriptor> queryParameters, TestConnectionDescriptor testConnection) {
    this.displayName = displayName;
    this.ignored = ignored;
    this.headers = headers;
    this.queryParameters = queryParameters;
    this.testConnection = testConnection;
  }

  public String getDisplayName() {
    return displayName;
  }

  public boolean isIgnored() {
    return ignored;
  }

  public List<ParameterDescriptor> getHeaders() {
    return headers;
  }

  public List<ParameterDescriptor> getQueryParameters() {
    return queryParameters;
  }

  public TestConnectionDescriptor getTestConnection() {
    return testConnection;
  }
}
