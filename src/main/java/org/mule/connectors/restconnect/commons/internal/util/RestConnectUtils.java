/*
 * Shared helpers for reading stream payloads as strings, closing cursors and streams, checking
 * strings, and loading XML or JSON schemas from the class path into metadata types. Payload
 * consumption accepts a String, a CursorStreamProvider or an InputStream. It reads the payload
 * fully with a source charset, tags the resulting TypedValue with the target media type and
 * charset, and closes what it opened. Schema loading strips a leading slash, reads the resource
 * text through readSchema and hands it to the matching type loader; the JSON path also forces the
 * metadata format by reflection.
 */
package org.mule.connectors.restconnect.commons.internal.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Optional;

import org.mule.metadata.api.model.MetadataFormat;
import org.mule.metadata.api.model.MetadataType;
import org.mule.metadata.api.model.impl.BaseMetadataType;
import org.mule.metadata.json.api.JsonTypeLoader;
import org.mule.metadata.xml.api.SchemaCollector;
import org.mule.metadata.xml.api.XmlTypeLoader;
import org.mule.runtime.api.metadata.DataType;
import org.mule.runtime.api.metadata.MediaType;
import org.mule.runtime.api.metadata.TypedValue;
import org.mule.runtime.api.streaming.CursorProvider;
import org.mule.runtime.api.streaming.bytes.CursorStreamProvider;
import org.mule.runtime.core.api.functional.Either;
import org.mule.runtime.core.api.util.IOUtils;

public final class RestConnectUtils {

  private RestConnectUtils() {
    // Prevents instantiation
  }

  /**
   * Closes the provider before releasing its resources.
   */
  public static void closeAndRelease(CursorProvider cursorProvider) {
    cursorProvider.close();
    cursorProvider.releaseResources();
  }

  /**
   * Objects of any other type, including null, are left untouched.
   */
  public static void closeStream(Object stream) {
    if (stream instanceof CursorProvider) {
      closeAndRelease((CursorProvider) stream);
    } else if (stream instanceof InputStream) {
      IOUtils.closeQuietly((InputStream) stream);
    }
  }

  public static TypedValue<String> consumeStringAndClose(final Object stream, final MediaType targetMediaType,
                                                         final Charset targetCharset) {
    // The target charset also serves as the source charset, so the bytes are decoded with the same
    // encoding the result is tagged with.
    return consumeStringTransformAndClose(stream, targetCharset, targetMediaType, targetCharset);
  }

  public static TypedValue<String> consumeStringTransformAndClose(final Object stream, final Charset sourceCharset,
                                                                  final MediaType targetMediaType,
                                                                  final Charset targetCharset) {
    // A null payload yields an empty string rather than an error, still tagged with the target
    // media type and charset.
    if (stream == null) {
      return toTypedValue("", targetMediaType, targetCharset);
    }

    if (stream instanceof String) {
      return toTypedValue((String) stream, targetMediaType, targetCharset);
    }

    Either<CursorStreamProvider, InputStream> content;

    if (stream instanceof CursorStreamProvider) {
      content = Either.left((CursorStreamProvider) stream);
    } else if (stream instanceof InputStream) {
      content = Either.right((InputStream) stream);
    } else {
      throw new IllegalArgumentException("Cannot consume stream of unsupported type: " + stream.getClass().getName());
    }

    // For a provider, a cursor is opened and read, and the finally block closes and releases the
    // provider even if reading throws; a plain InputStream is read and closed directly.
    return content.reduce(provider -> {
      try {
        return doConsumeAndClose(provider.openCursor(), sourceCharset, targetMediaType, targetCharset);
      } finally {
        closeAndRelease(provider);
      }
    }, in -> doConsumeAndClose(in, sourceCharset, targetMediaType, targetCharset));

  }

  /**
   * Reads the whole stream into memory, decoding with sourceCharset, and closes the stream quietly
   * whether or not reading succeeds.
   */
  private static TypedValue<String> doConsumeAndClose(final InputStream stream, final Charset sourceCharset,
                                                      final MediaType targetMediaType, final Charset targetCharset) {
    try {
      return toTypedValue(IOUtils.toString(stream, sourceCharset), targetMediaType, targetCharset);
    } finally {
      IOUtils.closeQuietly(stream);
    }
  }

  private static TypedValue<String> toTypedValue(String value, MediaType mediaType, Charset encoding) {
    return new TypedValue<>(value, DataType.builder().mediaType(mediaType).charset(encoding).build());
  }

  /**
   * Lower-cases both strings with the default locale before the substring check; a null on either
   * side gives false, and an empty search string matches any non-null value.
   */
  public static boolean containsIgnoreCase(String value, String searchStr) {
    if (value == null || searchStr == null) {
      return false;
    }

    return value.toLowerCase().contains(searchStr.toLowerCase());
  }

  /**
   * Check if a String is not whitespace, empty ("") or null.
   *
   * @param v String to check.
   * @return boolean value indicating if the String is not whitespace, empty or null.
   */
  public static boolean isNotBlank(String v) {
    return !isBlank(v);
  }

  /**
   * Checks if a CharSequence is whitespace, empty ("") or null.
   *
   * @param cs Char sequence to check.
   * @return boolean value indicating if the char sequence is blank.
   */
  public static boolean isBlank(final CharSequence cs) {
    int strLen;
    // The length is captured during the null check so the loop can reuse it; for example, "  "
    // returns true, while " a" returns false at index 1.
    if (cs == null || (strLen = cs.length()) == 0) {
      return true;
    }
    for (int i = 0; i < strLen; i++) {
      if (!Character.isWhitespace(cs.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Reads the whole resource as text; a missing resource raises IllegalArgumentException, which
   * the catch below wraps into a RuntimeException, as it does any read or close failure.
   */
  public static String readSchema(final ClassLoader classLoader, final String schemaPath) {
    try (InputStream in = classLoader.getResourceAsStream(schemaPath)) {
      if (in != null) {
        return IOUtils.toString(in);
      } else {
        throw new IllegalArgumentException("Could not find schema at " + schemaPath);
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static MetadataType loadXmlSchema(ClassLoader classLoader, String schemaPath, String qName) {
    // Class-loader resource names take no leading slash, so "/schemas/a.xsd" becomes
    // "schemas/a.xsd" before both lookups.
    schemaPath = makeRelativePath(schemaPath);
    String schemaContent = readSchema(classLoader, schemaPath);
    URL schemaURL = classLoader.getResource(schemaPath);
    // The schema text is registered under the resource URL string; the QName then selects the type
    // to load, and an empty result becomes a RuntimeException.
    SchemaCollector schemaCollector = SchemaCollector.getInstance()
        .addSchema(schemaURL.toString(), new ByteArrayInputStream(schemaContent.getBytes()));
    Optional<MetadataType> optionalMetadataType = new XmlTypeLoader(schemaCollector).load(qName);
    if (!optionalMetadataType.isPresent()) {
      throw new RuntimeException("Could not load XML Schema " + schemaPath + " QName:" + qName);
    }

    return optionalMetadataType.get();
  }

  public static MetadataType loadJsonSchema(ClassLoader classLoader, String schemaPath, MetadataFormat metadataFormat) {
    schemaPath = makeRelativePath(schemaPath);
    String schemaContent = readSchema(classLoader, schemaPath);
    Optional<MetadataType> optionalMetadataType = new JsonTypeLoader(schemaContent).load(null);
    if (!optionalMetadataType.isPresent()) {
      throw new RuntimeException("Could not load Json Schema " + schemaPath);
    }

    MetadataType metadataType = optionalMetadataType.get();

    // The loaded type's format is replaced with the caller's format, and reflection failures are
    // rethrown unchecked.
    try {
      setMetadataFormat(metadataType, metadataFormat);
    } catch (NoSuchFieldException | IllegalAccessException e) {
      throw new RuntimeException("Could not set MetadataFormat to MetadataType", e);
    }

    return metadataType;
  }

  /**
   * Writes the private metadataFormat field declared on BaseMetadataType directly, so metadataType
   * must be an instance of that class or the set call fails.
   */
  private static void setMetadataFormat(MetadataType metadataType, MetadataFormat newMetadataFormat)
      throws NoSuchFieldException, IllegalAccessException {
    Field metadataFormatField = BaseMetadataType.class.getDeclaredField("metadataFormat");
    metadataFormatField.setAccessible(true);
    metadataFormatField.set(metadataType, newMetadataFormat);
  }

  /**
   * Only one leading slash is removed.
   */
  private static String makeRelativePath(String path) {
    return path.startsWith("/") ? path.substring(1) : path;
  }
}
