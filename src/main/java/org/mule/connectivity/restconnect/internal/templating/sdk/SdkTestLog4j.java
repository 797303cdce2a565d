/*
 * Writes a fixed log4j2-test.xml to src/test/resources under the project directory. The content
 * does not depend on the connector model.
 */
package org.mule.connectivity.restconnect.internal.templating.sdk;

import java.nio.file.Path;

import org.mule.connectivity.restconnect.exception.TemplatingException;
import org.mule.connectivity.restconnect.internal.templating.TemplateEntity;

/**
 * Writes the log4j2 configuration of the project's tests: console output at INFO.
 */
public class SdkTestLog4j extends TemplateEntity {

  /**
   * This text is never passed to String.format, so the % signs of the pattern are written as they
   * are. The pattern prints the level padded to five characters, date, thread, logger name,
   * message and a line break.
   */
  private static final String CONTENT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
      + "<Configuration>\n"
      + "  <Appenders>\n"
      + "    <Console name=\"Console\" target=\"SYSTEM_OUT\">\n"
      + "      <PatternLayout pattern=\"%-5p %d [%t] %c: %m%n\"/>\n"
      + "    </Console>\n"
      + "  </Appenders>\n"
      + "  <Loggers>\n"
      + "    <Root level=\"INFO\">\n"
      + "      <AppenderRef ref=\"Console\"/>\n"
      + "    </Root>\n"
      + "  </Loggers>\n"
      + "</Configuration>\n";

  private final Path projectDir;

  public SdkTestLog4j(Path projectDir) {
    this.projectDir = projectDir;
  }

  @Override
  public void applyTemplates() throws TemplatingException {
    // Log4j2 looks for log4j2-test.xml on the test classpath before log4j2.xml, so this
    // configuration applies only to the tests.
    writeFile(projectDir.resolve("src").resolve("test").resolve("resources").resolve("log4j2-test.xml"), CONTENT);
  }
}
