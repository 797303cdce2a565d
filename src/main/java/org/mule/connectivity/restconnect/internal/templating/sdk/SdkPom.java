/*
 * Renders the project's pom.xml in the project directory from a fixed template. Five values come
 * from the connector model, and each goes through xml() before being inserted. The compiler
 * release, source encoding and the single dependency are fixed in the template and do not depend
 * on the model.
 */
package org.mule.connectivity.restconnect.internal.templating.sdk;

import java.nio.file.Path;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.mule.connectivity.restconnect.exception.TemplatingException;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorModel;
import org.mule.connectivity.restconnect.internal.templating.TemplateEntity;

/**
 * Writes the project's pom.xml: the connector's GAV, name and description, and a dependency on
 * the runtime library (this project's artifact).
 */
public class SdkPom extends TemplateEntity {

  /**
   * The five %s are filled by position: group id, artifact id, version, name, description. The
   * argument order in applyTemplates must match, or values land in the wrong elements.
   */
  private static final String TEMPLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
      + "<project xmlns=\"http://maven.apache.org/POM/4.0.0\" "
      + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n"
      + "         xsi:schemaLocation=\"http://maven.apache.org/POM/4.0.0 "
      + "http://maven.apache.org/xsd/maven-4.0.0.xsd\">\n"
      + "  <modelVersion>4.0.0</modelVersion>\n"
      + "  <groupId>%s</groupId>\n"
      + "  <artifactId>%s</artifactId>\n"
      + "  <version>%s</version>\n"
      + "  <name>%s</name>\n"
      + "  <description>%s</description>\n\n"
      + "  <properties>\n"
      + "    <maven.compiler.release>11</maven.compiler.release>\n"
      + "    <project.build.sourceEncoding>UTF-8</project.build.sourceEncoding>\n"
      + "  </properties>\n\n"
      + "  <dependencies>\n"
      + "    <dependency>\n"
      + "      <groupId>org.mule.connectivity</groupId>\n"
      + "      <artifactId>connector-generator</artifactId>\n"
      + "      <version>1.0.0-SNAPSHOT</version>\n"
      + "    </dependency>\n"
      + "  </dependencies>\n"
      + "</project>\n";

  private final Path projectDir;
  private final ConnectorModel connectorModel;

  public SdkPom(Path projectDir, ConnectorModel connectorModel) {
    this.projectDir = projectDir;
    this.connectorModel = connectorModel;
  }

  @Override
  public void applyTemplates() throws TemplatingException {
    writeFile(projectDir.resolve("pom.xml"),
              String.format(TEMPLATE, xml(connectorModel.getMvnGroupId()), xml(connectorModel.getMvnArtifactId()),
                            xml(connectorModel.getMvnVersion()), xml(connectorModel.getConnectorName()),
                            xml(connectorModel.getConnectorDescription())));
  }

  /**
   * defaultString turns null into "", so a missing description gives an empty element instead of
   * the text "null". escapeXml then replaces markup characters, for example "A & B" becomes "A
   * &amp; B", so model text cannot break the XML.
   */
  private static String xml(String text) {
    return StringEscapeUtils.escapeXml(StringUtils.defaultString(text));
  }
}
