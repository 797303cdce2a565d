/*
 * A request used to check a connection: its path, HTTP method, accepted status codes, media type
 * and response validations. Status codes are strings held in a Set, so duplicates collapse. Both
 * the connector and each security scheme may hold one of these, and all fields are raw text from
 * the descriptor.
 */
package org.mule.connectivity.restconnect.internal.descriptor.model;

import java.util.List;
import java.util.Set;

public class TestConnectionDescriptor {

  private final String path;
  private final String method;
  private final Set<String> validStatusCodes;
  private final String mediaType;
  private final List<TestConnectionResponseValidationDescriptor> responseValidation;

  public TestConnectionDescriptor(String path, String method, Set<String> validStatusCodes, String mediaType,
                                  List<TestConnectionResponseValidationDescriptor> responseValidation) {
    this.path = path;
    this.method = method;
    this.validStatusCodes = validStatusCodes;
    this.mediaType = mediaType;
    this.responseValidation = responseValidation;
  }

  public String getPath() {
    return path;
  }

  public String getMethod() {
    return method;
  }

  public Set<String> getValidStatusCodes() {
    return validStatusCodes;
  }

  public String getMediaType() {
    return mediaType;
  }

  public List<TestConnectionResponseValidationDescriptor> getResponseValidation() {
    return responseValidation;
  }
}
