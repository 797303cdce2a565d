/*
 * Builds a connector project in a subdirectory of the output directory, named from the connector's
 * XML name. It runs four sub-templates for the connector sources, the POM, the git ignore file and
 * the test logging config. It then reformats every generated ".java" file in place with
 * google-java-format. Last, it copies the descriptor, if one was given, into the connector's
 * sources path.
 */
package org.mule.connectivity.restconnect.internal.templating;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.mule.connectivity.restconnect.exception.TemplatingException;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorModel;
import org.mule.connectivity.restconnect.internal.templating.sdk.SdkConnector;
import org.mule.connectivity.restconnect.internal.templating.sdk.SdkGitIgnore;
import org.mule.connectivity.restconnect.internal.templating.sdk.SdkPom;
import org.mule.connectivity.restconnect.internal.templating.sdk.SdkTestLog4j;
import org.mule.connectivity.restconnect.internal.util.JavaUtils;

public class SdkConnectorTemplateEntity extends TemplateEntity {

  /**
   * A single static formatter is shared by all instances and reused for every file.
   */
  private static final com.google.googlejavaformat.java.Formatter FORMATTER =
      new com.google.googlejavaformat.java.Formatter();

  private final SdkConnector sdkConnector;
  private final SdkPom sdkPom;
  private final SdkTestLog4j sdkTestLog4j;
  private final Path projectDir;
  private final Path descriptorPath;
  private final SdkGitIgnore sdkGitIgnore;

  public SdkConnectorTemplateEntity(Path outputDir, ConnectorModel connectorModel, Path descriptorPath)
      throws TemplatingException {
    // All sub-templates and the Java file search are rooted at this upper-camel-case directory.
    String javaName = JavaUtils.getJavaUpperCamelNameFromXml(connectorModel.getConnectorXmlName());
    projectDir = outputDir.resolve(javaName);
    this.sdkConnector = new SdkConnector(projectDir, connectorModel);
    this.sdkPom = new SdkPom(projectDir, connectorModel);
    this.descriptorPath = descriptorPath;
    this.sdkGitIgnore = new SdkGitIgnore(projectDir);
    this.sdkTestLog4j = new SdkTestLog4j(projectDir);
  }

  @Override
  public void applyTemplates() throws TemplatingException {
    sdkConnector.applyTemplates();
    sdkPom.applyTemplates();
    sdkGitIgnore.applyTemplates();
    sdkTestLog4j.applyTemplates();
    // Formatting must follow every template so that the Java files they write already exist.
    formatJavaFiles();
    addDescriptorToSources();
  }

  protected void addDescriptorToSources() throws TemplatingException {
    // A null descriptor path means there is no descriptor, so the copy is skipped without error.
    if (descriptorPath != null) {
      try (InputStream is = new FileInputStream(descriptorPath.toFile())) {
        // REPLACE_EXISTING overwrites a descriptor already at the target instead of failing.
        Files.copy(is, sdkConnector.getSourcesPath().resolve("connector-descriptor.yaml"),
                   StandardCopyOption.REPLACE_EXISTING);
      } catch (IOException e) {
        throw new TemplatingException("Could not add descriptor to generated sources");
      }
    }
  }

  private void formatJavaFiles() throws TemplatingException {
    for (Path path : getJavaFiles()) {
      javaFormat(path);
    }
  }


  private List<Path> getJavaFiles() throws TemplatingException {
    // Unlimited depth searches every subdirectory, and lowercasing makes the match
    // case-insensitive, so "A.JAVA" matches too.
    try (Stream<Path> walk = Files.find(projectDir, Integer.MAX_VALUE,
                                        (filepath, fileAttr) -> filepath.toString().toLowerCase().endsWith(".java"))) {
      return walk.collect(Collectors.toList());
    } catch (Exception e) {
      // Any exception during the walk is wrapped, including unchecked ones.
      throw new TemplatingException("Could not find files to format", e);
    }
  }

  private void javaFormat(Path filepath) throws TemplatingException {
    try {
      String source = new String(Files.readAllBytes(filepath), StandardCharsets.UTF_8);
      // Unparseable source throws here, before the file is deleted, so the error names the file
      // and leaves it unchanged.
      String sourceFormatted = FORMATTER.formatSource(source);
      Files.delete(filepath);
      Files.write(filepath, sourceFormatted.getBytes(StandardCharsets.UTF_8));
    } catch (Exception e) {
      throw new TemplatingException("Could not format file " + filepath.toString(), e);
    }
  }

}
