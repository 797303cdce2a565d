package org.mule.connectivity.restconnect.internal.connectormodel.uri;

import java.util.Collections;
import java.util.List;

public class BaseUri {

  public enum Type {
    ABSOLUTE("absolute", "The base URI of the API."),
    PARAMETERIZED("parameterized", "The base URI of the API; replace its {parameters} with their values."),
    MULTIPLE("multiple", "The base URI of the API, one of those it is served from.");

    private final String name;
    private final String description;

    Type(String name, String description) {
      this.name = name;
      this.description = description;
    }

    public String getName() {
      return name;
    }

    public String getDescription() {
      return description;
    }

    /**
     * Finds a type by its name ignoring case; null for a blank or unknown name.
     */
    public static Type fromName(String name) {
      for (Type type : values()) {
        if (type.name.equalsIgnoreCase(name)) {
          return type;
        }
      }
      return null;
    }
  }

  private final String uri;
  private final Type type;
  private final List<String> multipleBaseUris;

  /**
   * A URI holding "{...}", or none (the user gives it), is parameterized, any other absolute.
   */
  public BaseUri(String uri) {
    this(uri, uri == null || uri.isBlank() || uri.matches(".*\\{[^}]+}.*") ? Type.PARAMETERIZED : Type.ABSOLUTE,
         Collections.emptyList());
  }

  /**
   * For a multiple base URI, the uri is the default one among the multiple URIs.
   */
  public BaseUri(String uri, Type type, List<String> multipleBaseUris) {
    this.uri = uri;
    this.type = type;
    this.multipleBaseUris = multipleBaseUris;
  }

  public String getUri() {
    return uri;
  }

  public Type getType() {
    return type;
  }

  public List<String> getMultipleBaseUris() {
    return multipleBaseUris;
  }

  public boolean isParameterizedBaseUri() {
    return type == Type.PARAMETERIZED;
  }

  public boolean isMultipleBaseUri() {
    return type == Type.MULTIPLE;
  }

  /**
   * The alternative URI when it is one of the multiple URIs, else the default one.
   */
  public String getMultipleBaseUriOrDefault(String alternativeUri) {
    return multipleBaseUris.contains(alternativeUri) ? alternativeUri : uri;
  }
}
