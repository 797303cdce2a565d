// Stand-in for the host runtime's media type: primary/sub type and parameters (charset, boundary).
package org.mule.runtime.api.metadata;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Unlike the host class, this stub defines no equals or hashCode, so two parses of the same text
 * are not equal.
 */
public final class MediaType {

  public static final MediaType ANY = new MediaType("*", "*", new LinkedHashMap<>());
  public static final MediaType APPLICATION_JSON = new MediaType("application", "json", new LinkedHashMap<>());

  private final String primaryType;
  private final String subType;
  private final Map<String, String> params;

  private MediaType(String primaryType, String subType, Map<String, String> params) {
    this.primaryType = primaryType;
    this.subType = subType;
    this.params = params;
  }

  /** Parses e.g. "text/plain; charset=UTF-8"; a bare "*" means any. */
  public static MediaType parse(String mediaType) {
    String[] parts = mediaType.split(";");
    String[] types = parts[0].trim().toLowerCase().split("/", 2);
    Map<String, String> params = new LinkedHashMap<>();
    for (int i = 1; i < parts.length; i++) {
      String[] param = parts[i].split("=", 2);
      if (param.length == 2) {
        params.put(param[0].trim().toLowerCase(), param[1].trim().replace("\"", ""));
      }
    }
    return new MediaType(types[0], types.length > 1 ? types[1] : "*", params);
  }

  public String getPrimaryType() {
    return primaryType;
  }

  public String getSubType() {
    return subType;
  }

  public Optional<Charset> getCharset() {
    return Optional.ofNullable(params.get("charset")).map(Charset::forName);
  }

  public MediaType withCharset(Charset charset) {
    Map<String, String> newParams = new LinkedHashMap<>(params);
    newParams.put("charset", charset.name());
    return new MediaType(primaryType, subType, newParams);
  }

  /** Type, subtype and parameters, as a Content-Type header value. */
  public String toRfcString() {
    StringBuilder result = new StringBuilder(primaryType + "/" + subType);
    params.forEach((k, v) -> result.append("; ").append(k).append('=').append(v));
    return result.toString();
  }

  @Override
  public String toString() {
    return toRfcString();
  }
}
