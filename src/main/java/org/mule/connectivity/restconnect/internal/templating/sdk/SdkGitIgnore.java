/*
 * Writes a fixed .gitignore into the project folder, listing build output and IDE files, and
 * replaces any earlier file through writeFile.
 */
package org.mule.connectivity.restconnect.internal.templating.sdk;

import java.nio.file.Path;

import org.mule.connectivity.restconnect.exception.TemplatingException;
import org.mule.connectivity.restconnect.internal.templating.TemplateEntity;

/**
 * Writes the project's .gitignore: build output and IDE files.
 */
public class SdkGitIgnore extends TemplateEntity {

  private static final String CONTENT = "target/\n.idea/\n*.iml\n.classpath\n.project\n.settings/\n.DS_Store\n";

  private final Path projectDir;

  public SdkGitIgnore(Path projectDir) {
    this.projectDir = projectDir;
  }

  @Override
  public void applyTemplates() throws TemplatingException {
    writeFile(projectDir.resolve(".gitignore"), CONTENT);
  }
}
