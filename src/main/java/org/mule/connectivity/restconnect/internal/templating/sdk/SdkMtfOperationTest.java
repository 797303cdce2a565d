/*
 * Writes one XML test suite per operation to src/test/resources under the output directory. The
 * constructor only stores the operation and folder, and applyTemplates fills the template and
 * writes the file.
 */
package org.mule.connectivity.restconnect.internal.templating.sdk;

import java.nio.file.Path;

import org.apache.commons.lang.StringEscapeUtils;

import org.mule.connectivity.restconnect.exception.TemplatingException;
import org.mule.connectivity.restconnect.internal.connectormodel.ConnectorOperation;
import org.mule.connectivity.restconnect.internal.templating.TemplateEntity;

/**
 * Writes one plain test file per operation under the project's test folder: a test case that calls
 * the operation, to be filled in by the connector's developer.
 */
public class SdkMtfOperationTest extends TemplateEntity {

  /**
   * %1$s is used four times, for the internal name. %2$s is the HTTP method, %3$s the path and
   * %4$s the description. For example, internal name "get-user" gives the suite
   * "get-user-operation-test" and the test "get-user-test", and applyTemplates writes it to
   * get-user-operation-test.xml.
   */
  private static final String TEST_TEMPLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
      + "<!-- Test of the operation %1$s: %2$s %3$s -->\n"
      + "<test-suite name=\"%1$s-operation-test\">\n"
      + "  <test name=\"%1$s-test\" description=\"%4$s\">\n"
      + "    <execution operation=\"%1$s\"/>\n"
      + "    <validation/>\n"
      + "  </test>\n"
      + "</test-suite>\n";

  private final ConnectorOperation operation;
  private final Path outputDir;

  public SdkMtfOperationTest(ConnectorOperation operation, Path outputDir) {
    this.operation = operation;
    this.outputDir = outputDir;
  }

  @Override
  public void applyTemplates() throws TemplatingException {
    Path testFile = outputDir.resolve("src").resolve("test").resolve("resources")
        .resolve(operation.getInternalName() + "-operation-test.xml");
    // Only the description goes through escapeXml, so "Calls A & B" becomes "Calls A &amp; B". The
    // name, method and path are inserted as they are.
    String content = String.format(TEST_TEMPLATE, operation.getInternalName(), operation.getHttpMethod().toUpperCase(),
                                   operation.getPath(), StringEscapeUtils.escapeXml("Calls " + operation.getDisplayName()));
    writeFile(testFile, content);
  }
}
