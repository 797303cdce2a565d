/*
 * An expression read from the descriptor: the name of its language and its source text, neither
 * evaluated nor checked here.
 */
package org.mule.connectivity.restconnect.internal.descriptor.model;

public class ExpressionDescriptor {

  private final String language;
  private final String content;

  public ExpressionDescriptor(String language, String content) {
    this.language = language;
    this.content = content;
  }

  public String getLanguage() {
    return language;
  }

  public String getContent() {
    return content;
  }
}
