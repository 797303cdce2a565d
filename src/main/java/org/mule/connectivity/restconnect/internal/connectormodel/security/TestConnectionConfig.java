/*
 * Describes the request a connection test sends and how its response is judged. Every field is
 * final and set once in the constructor. Null inputs are normalized there, so the getters never
 * return a null set of status codes or a list with null entries.
 */
package org.mule.connectivity.restconnect.internal.connectormodel.security;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.mule.runtime.api.metadata.MediaType;
import org.mule.runtime.http.api.HttpConstants;

/**
 * The request a connection provider sends to test its connection and how it checks the response.
 */
public class TestConnectionConfig {

  private final String path;
  private final HttpConstants.Method method;
  private final Set<String> validStatusCodes;
  private final MediaType mediaType;
  private final List<TestConnectionValidationConfig> validations;

  /**
   * Null validations (blank expressions) are dropped.
   */
  public TestConnectionConfig(String path, HttpConstants.Method method, Set<String> validStatusCodes,
                              MediaType mediaType, List<TestConnectionValidationConfig> validations) {
    this.path = path;
    this.method = method;
    // A null set becomes an empty set, so callers can iterate it without checks.
    this.validStatusCodes = validStatusCodes == null ? Collections.emptySet() : validStatusCodes;
    this.mediaType = mediaType;
    // Builds a new list without null entries. For example, [v1, null, v2] becomes [v1, v2]. A null
    // list throws a NullPointerException here, because stream() is called on it.
    this.validations = validations.stream().filter(Objects::nonNull).collect(Collectors.toList());
  }

  public String getPath() {
    return path;
  }

  public HttpConstants.Method getMethod() {
    return method;
  }

  public Set<String> getValidStatusCodes() {
    return validStatusCodes;
  }

  public MediaType getMediaType() {
    return mediaType;
  }

  public List<TestConnectionValidationConfig> getValidations() {
    return validations;
  }
}
