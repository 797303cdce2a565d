// Stand-in for the host runtime's stream helpers.
package org.mule.runtime.core.api.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class IOUtils {

  private IOUtils() {
  }

  public static void closeQuietly(Closeable closeable) {
    try {
      if (closeable != null) {
        closeable.close();
      }
    } catch (IOException e) {
      // quietly
    }
  }

  public static byte[] toByteArray(InputStream in) {
    try {
      return in.readAllBytes();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public static String toString(InputStream in, Charset charset) {
    return new String(toByteArray(in), charset);
  }

  public static String toString(InputStream in) {
    return toString(in, StandardCharsets.UTF_8);
  }
}
