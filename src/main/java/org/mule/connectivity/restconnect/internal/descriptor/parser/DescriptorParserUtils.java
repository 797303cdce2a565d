/*
 * Shared helpers that the descriptor parsers use to read values from AMF dialect elements by
 * property URI: single scalars as text, boolean flags, alternative base URIs, expressions, and
 * schema file contents resolved against the descriptor's folder. The URI constants are
 * package-visible so the other parsers can build their own property URIs from REST_CONNECT.
 */
package org.mule.connectivity.restconnect.internal.descriptor.parser;

import amf.client.model.domain.DialectDomainElement;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.mule.connectivity.restconnect.exception.ModelGenerationException;
import org.mule.connectivity.restconnect.internal.descriptor.model.ExpressionDescriptor;

public class DescriptorParserUtils {

  /**
   * Namespace prefix: a property URI is this string plus the dialect property name, for example
   * REST_CONNECT + "ignore".
   */
  static final String REST_CONNECT = "http://a.ml/vocabularies/restConnect#";
  static final String CORE_NAME = "http://a.ml/vocabularies.restc/core#name";
  static final String CORE_DESCRIPTION = "http://a.ml/vocabularies.restc/core#description";

  private static final String REST_CONNECT_IGNORE = REST_CONNECT + "ignore";
  private static final String REST_CONNECT_ALTERNATIVE_BASE_URI = REST_CONNECT + "alternativeBaseUri";
  private static final String REST_CONNECT_EXPRESSION_LANGUAGE = REST_CONNECT + "expressionLanguage";
  private static final String REST_CONNECT_EXPRESSION_CONTENT = REST_CONNECT + "expressionContent";

  private DescriptorParserUtils() {}

  /**
   * The first value of a scalar property as text, or null when absent.
   */
  static String getScalar(DialectDomainElement element, String propertyUri) {
    List<Object> values = element.getScalarByPropertyUri(propertyUri);
    // Only the first value is used, and any further values of a repeated scalar are ignored.
    // Non-string scalars such as booleans or numbers become their toString text.
    return values.isEmpty() ? null : values.get(0).toString();
  }

  /**
   * An absent flag counts as not ignored.
   */
  public static boolean parseRestConnectIgnored(DialectDomainElement element) {
    // Boolean.parseBoolean is true only for "true" in any letter case, so any other text also
    // reads as false.
    return Boolean.parseBoolean(getScalar(element, REST_CONNECT_IGNORE));
  }

  public static String parseAlternativeBaseUri(DialectDomainElement element) {
    return getScalar(element, REST_CONNECT_ALTERNATIVE_BASE_URI);
  }

  /**
   * The first expression under the property, or null when there is none.
   */
  static ExpressionDescriptor parseExpression(DialectDomainElement parent, String propertyUri) {
    List<DialectDomainElement> expressions = parent.getObjectPropertyUri(propertyUri);
    if (expressions.isEmpty()) {
      return null;
    }
    // As in getScalar, only the first object is read. A missing language or content leaves that
    // field of the descriptor null.
    DialectDomainElement expression = expressions.get(0);
    return new ExpressionDescriptor(getScalar(expression, REST_CONNECT_EXPRESSION_LANGUAGE),
                                    getScalar(expression, REST_CONNECT_EXPRESSION_CONTENT));
  }

  /**
   * Reads the schema file that the descriptor names, relative to the descriptor's directory. A null
   * path gives null.
   */
  public static String getSchemaContent(Path descriptorDirectory, String schemaPath) throws ModelGenerationException {
    if (schemaPath == null) {
      return null;
    }
    // Path.resolve puts a relative schemaPath under the directory and uses an absolute one as it
    // is.
    Path schemaFile = descriptorDirectory.resolve(schemaPath);
    try {
      // The whole file is read into memory and decoded as UTF-8, whatever encoding the schema
      // declares.
      return new String(Files.readAllBytes(schemaFile), StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new ModelGenerationException("Could not read schema file " + schemaFile + " named in the descriptor", e);
    }
  }
}
