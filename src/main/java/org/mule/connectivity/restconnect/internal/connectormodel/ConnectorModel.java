/*
 * Immutable aggregate that ConnectorModelBuilder fills and the templates read through getters. It
 * holds the connector's names, Maven coordinates, base package, category, base URI, protocol
 * flags, operations and paginations. Operations refer to paginations by name, and getPagination
 * resolves those names. The lists are assigned as passed in.
 */
package org.mule.connectivity.restconnect.internal.connectormodel;

import java.util.List;

import org.mule.connectivity.restconnect.internal.connectormodel.pagination.Pagination;
import org.mule.connectivity.restconnect.internal.connectormodel.uri.BaseUri;

/**
 * Everything the templates need to generate one connector.
 */
public class ConnectorModel {

  private final String connectorName;
  private final String connectorDescription;
  private final String connectorXmlName;
  private final String extensionXml;
  private final String mvnGroupId;
  private final String mvnArtifactId;
  private final String mvnVersion;
  private final String basePackage;
  private final ConnectorCategory category;
  private final BaseUri baseUri;
  /**
   * The builder derives both flags from the base URI schemes, and both can be true at once.
   */
  private final boolean supportsHTTP;
  private final boolean supportsHTTPS;
  private final List<ConnectorOperation> operations;
  /**
   * Has no getter of its own; templates reach entries by name through getPagination.
   */
  private final List<Pagination> paginations;

  public ConnectorModel(String connectorName, String connectorDescription, String connectorXmlName, String extensionXml,
                        String mvnGroupId, String mvnArtifactId, String mvnVersion, String basePackage,
                        ConnectorCategory category, BaseUri baseUri, boolean supportsHTTP, boolean supportsHTTPS,
                        List<ConnectorOperation> operations, List<Pagination> paginations) {
    this.connectorName = connectorName;
    this.connectorDescription = connectorDescription;
    this.connectorXmlName = connectorXmlName;
    this.extensionXml = extensionXml;
    this.mvnGroupId = mvnGroupId;
    this.mvnArtifactId = mvnArtifactId;
    this.mvnVersion = mvnVersion;
    this.basePackage = basePackage;
    this.category = category;
    this.baseUri = baseUri;
    this.supportsHTTP = supportsHTTP;
    this.supportsHTTPS = supportsHTTPS;
    this.operations = operations;
    this.paginations = paginations;
  }

  public String getConnectorName() {
    return connectorName;
  }

  public String getConnectorDescription() {
    return connectorDescription;
  }

  /**
   * The lower-hyphen name the connector's Java names come from.
   */
  public String getConnectorXmlName() {
    return connectorXmlName;
  }

  /**
   * The prefix of the connector's XML elements.
   */
  public String getExtensionXml() {
    return extensionXml;
  }

  public String getMvnGroupId() {
    return mvnGroupId;
  }

  public String getMvnArtifactId() {
    return mvnArtifactId;
  }

  public String getMvnVersion() {
    return mvnVersion;
  }

  public String getBasePackage() {
    return basePackage;
  }

  public ConnectorCategory getCategory() {
    return category;
  }

  public BaseUri getBaseUri() {
    return baseUri;
  }

  public boolean supportsHTTP() {
    return supportsHTTP;
  }

  public boolean supportsHTTPS() {
    return supportsHTTPS;
  }

  public List<ConnectorOperation> getOperations() {
    return operations;
  }

  /**
   * The pagination with the given name, or null (also for a null name).
   */
  public Pagination getPagination(String name) {
    // Scans in list order, so with duplicate names the first entry wins. equals on a null argument
    // is false, which is why a null name yields null.
    return paginations.stream().filter(x -> x.getName().equals(name)).findFirst().orElse(null);
  }
}
