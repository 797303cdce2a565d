/*
 * Maven coordinates for the connector: group, artifact and version, each the raw descriptor
 * scalar. The parser builds it only when a connectorGav element exists.
 */
package org.mule.connectivity.restconnect.internal.descriptor.model;

public class MavenGavDescriptor {

  private final String groupId;
  private final String artifactId;
  private final String version;

  public MavenGavDescriptor(String groupId, String artifactId, String version) {
    this.groupId = groupId;
    this.artifactId = artifactId;
    this.version = version;
  }

  public String getGroupId() {
    return groupId;
  }

  public String getArtifactId() {
    return artifactId;
  }

  public String getVersion() {
    return version;
  }
}
