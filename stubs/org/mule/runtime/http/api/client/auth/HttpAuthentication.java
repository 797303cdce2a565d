// Stand-in for the host runtime's HTTP authentication settings (basic or digest credentials).
package org.mule.runtime.http.api.client.auth;

public final class HttpAuthentication {

  /**
   * Only basic and digest here, while Mule's HTTP client also offers NTLM authentication.
   */
  public enum Type {
    BASIC, DIGEST
  }

  private final Type type;
  private final String username;
  private final String password;

  private HttpAuthentication(Type type, String username, String password) {
    this.type = type;
    this.username = username;
    this.password = password;
  }

  public static HttpAuthentication basic(String username, String password) {
    return new HttpAuthentication(Type.BASIC, username, password);
  }

  public static HttpAuthentication digest(String username, String password) {
    return new HttpAuthentication(Type.DIGEST, username, password);
  }

  public Type getType() {
    return type;
  }

  public String getUsername() {
    return username;
  }

  public String getPassword() {
    return password;
  }
}
