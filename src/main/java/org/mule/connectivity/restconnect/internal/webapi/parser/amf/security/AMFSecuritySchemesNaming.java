package org.mule.connectivity.restconnect.internal.webapi.parser.amf.security;

/**
 * Security scheme types as the spec reader names them.
 */
public class AMFSecuritySchemesNaming {

  private AMFSecuritySchemesNaming() {}

  public static boolean isBasicAuth(String type) {
    return "Basic Authentication".equals(type);
  }

  public static boolean isDigest(String type) {
    return "Digest Authentication".equals(type);
  }

  public static boolean isPassThrough(String type) {
    return "Pass Through".equals(type);
  }

  public static boolean isApiKey(String type) {
    return "Api Key".equals(type);
  }

  public static boolean isOauth2(String type) {
    return "OAuth 2.0".equals(type);
  }

  /** Custom schemes are typed "x-" and a name of the spec's choosing. */
  public static boolean isCustom(String type) {
    return type != null && type.startsWith("x-");
  }
}
