/*
 * Root of a parsed descriptor that holds everything DescriptorEncodesParser reads from the
 * top-level element, filled in one sixteen-argument constructor call and exposed through getters.
 * Lists are stored as passed, with no copy, so a change to a caller's list shows through the
 * getters.
 */
package org.mule.connectivity.restconnect.internal.descriptor.model;

import java.util.List;

/**
 * The last five values are connector-wide defaults that an operation's own value overrides.
 */
public class ConnectorDescriptor {

  /**
   * Null when the descriptor has no apiSpec element; otherwise the parser stores an
   * APIUrlDescriptor.
   */
  private final APISpecDescriptor apiSpec;
  private final String connectorName;
  private final String connectorDescription;
  /**
   * Null when there is no connectorGav element, rather than a descriptor with null coordinates.
   */
  private final MavenGavDescriptor connectorGav;
  /**
   * Null when there is no baseUri element.
   */
  private final BaseUriDescriptor baseUri;
  /**
   * The parser builds a new list per call, empty when no endpoint is declared; endpoints marked
   * ignored are still in it.
   */
  private final List<EndPointDescriptor> endpoints;
  private final List<PaginationDeclarationDescriptor> paginations;
  /**
   * Includes schemes marked ignored; each may carry a test connection of its own besides the
   * connector-level one.
   */
  private final List<SecuritySchemeDescriptor> security;
  private final String connectorCategory;
  private final String baseJavaPackage;
  private final String extensionXml;
  /**
   * Boxed so that null can mean the descriptor did not set it; the parser maps any text other than
   * "true" in any case to false.
   */
  private final Boolean skipOutputTypeValidation;
  private final TestConnectionDescriptor testConnection;
  /**
   * Raw text; OperationDescriptor has a field of the same name for per-operation values.
   */
  private final String queryParamArrayFormat;
  /**
   * Raw media type strings, not parsed into media type objects here; null when the descriptor
   * omits them.
   */
  private final String defaultInputMediaType;
  private final String defaultOutputMediaType;

  public ConnectorDescriptor(APISpecDescriptor apiSpec, String connectorName, String connectorDescription,
                             MavenGavDescriptor connectorGav, BaseUriDescriptor baseUri, List<EndPointDescriptor> endpoints,
                             List<PaginationDeclarationDescriptor> paginations, List<SecuritySchemeDescriptor> security,
                             String connectorCategory, String baseJavaPackage, String extensionXml,
                             Boolean skipOutputTypeValidation, TestConnectionDescriptor testConnection,
                             String queryParamArrayFormat, String defaultInputMediaType, String defaultOutputMediaType) {
    this.apiSpec = apiSpec;
    this.connectorName = connectorName;
    this.connectorDescription = connectorDescription;
    this.connectorGav = connectorGav;
    this.baseUri = baseUri;
    this.endpoints = endpoints;
    this.paginations = paginations;
    this.security = security;
    this.connectorCategory = connectorCategory;
    this.baseJavaPackage = baseJavaPackage;
    this.extensionXml = extensionXml;
    this.skipOutputTypeValidation = skipOutputTypeValidation;
    this.testConnection = testConnection;
    this.queryParamArrayFormat = queryParamArrayFormat;
    this.defaultInputMediaType = defaultInputMediaType;
    this.defaultOutputMediaType = defaultOutputMediaType;
  }

  public APISpecDescriptor getApiSpec() {
    return apiSpec;
  }

  public String getConnectorName() {
    return connectorName;
  }

  public String getConnectorDescription() {
    return connectorDescription;
  }

  public MavenGavDescriptor getConnectorGav() {
    return connectorGav;
  }

  public BaseUriDescriptor getBaseUri() {
    return baseUri;
  }

  public List<EndPointDescriptor> getEndpoints() {
    return endpoints;
  }

  public List<PaginationDeclarationDescriptor> getPaginations() {
    return paginations;
  }

  public List<SecuritySchemeDescriptor> getSecurity() {
    return security;
  }

  public String getConnectorCategory() {
    return connectorCategory;
  }

  public String getBaseJavaPackage() {
    return baseJavaPackage;
  }

  public String getExtensionXml() {
    return extensionXml;
  }

  public Boolean getSkipOutputTypeValidation() {
    return skipOutputTypeValidation;
  }

  public TestConnectionDescriptor getTestConnection() {
    return testConnection;
  }

  public String getQueryParamArrayFormat() {
    return queryParamArrayFormat;
  }

  public String getDefaultInputMediaType() {
    return defaultInputMediaType;
  }

  public String getDefaultOutputMediaType() {
    return defaultOutputMediaType;
  }
}
