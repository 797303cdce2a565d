package org.mule.connectivity.restconnect.internal.templating;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.mule.connectivity.restconnect.exception.TemplatingException;

/**
 * Something that writes one or more files of the generated project.
 */
public abstract class TemplateEntity {

  public abstract void applyTemplates() throws TemplatingException;

  /**
   * Writes the text in UTF-8, creating missing folders and replacing an earlier file.
   */
  public static void writeFile(Path file, String content) throws TemplatingException {
    try {
      Files.createDirectories(file.toAbsolutePath().getParent());
      Files.write(file, content.getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new TemplatingException("Could not write " + file, e);
    }
  }
}
