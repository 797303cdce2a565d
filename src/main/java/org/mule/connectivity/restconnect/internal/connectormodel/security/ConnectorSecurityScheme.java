package org.mule.connectivity.restconnect.internal.connectormodel.security;

import java.util.LinkedList;
import java.util.List;

import org.mule.connectivity.restconnect.internal.connectormodel.parameter.Parameter;
import org.mule.connectivity.restconnect.internal.util.HashCodeUtil;

/**
 * Describes an authentication scheme.
 */
public abstract class ConnectorSecurityScheme {

  /**
   * Defines the type of security scheme used to interact with the connector.
   */
  public enum SecuritySchemeType {
    /**
     * The label passed here is what toString returns, not the enum constant name.
     */
    BASIC("Basic Authentication"),
    OAUTH1("OAuth 1.0"),
    OAUTH2("OAuth 2.0"),
    PASS_THROUGH("Pass Through"),
    DIGEST_AUTHENTICATION("Digest Authentication"),
    CUSTOM_AUTHENTICATION("Custom Authentication"),
    UNSECURED("Unsecured"),
    NOT_SUPPORTED("Not Supported");

    private final String type;

    SecuritySchemeType(String type) {
      this.type = type;
    }

    @Override
    public String toString() {
      return type;
    }
  }

  protected final List<Parameter> headers;
  protected final List<Parameter> queryParameters;
  protected final SecuritySchemeType schemeType;
  protected final String displayName;
  protected final TestConnectionConfig testConnectionConfig;

  /**
   * Creates a new security scheme.
   *
   * @param schemeType the type of scheme.
   * @param displayName the display name of the scheme.
   * @param testConnectionConfig parameters to test connection configuration
   */
  public ConnectorSecurityScheme(SecuritySchemeType schemeType, String displayName, TestConnectionConfig testConnectionConfig) {
    // Fresh lists per instance; subclasses fill them after this constructor runs.
    this.headers = new LinkedList<>();
    this.queryParameters = new LinkedList<>();
    this.schemeType = schemeType;
    this.displayName = displayName;
    this.testConnectionConfig = testConnectionConfig;
  }

  /**
   * The type of scheme.
   *
   * @return the scheme type.
   */
  public SecuritySchemeType getSchemeType() {
    return schemeType;
  }

  /**
   * The display name of a scheme model or the enum name UNSECURED in case of being an unsecured scheme
   *
   * @return the display name or the enum name UNSECURED
   */
  public String getDisplayName() {
    // For UNSECURED the stored display name is ignored and "UNSECURED" is returned instead.
    return this.schemeType.equals(SecuritySchemeType.UNSECURED) ? SecuritySchemeType.UNSECURED.name() : this.displayName;
  }

  /**
   * Test connection configuration parameters
   */
  public TestConnectionConfig getTestConnectionConfig() {
    return testConnectionConfig;
  }

  /**
   * Custom query parameter used for security.
   *
   * @return query parameter used for security.
   */
  public List<Parameter> getQueryParameters() {
    // Returns the live list, so callers that add to it change this scheme and its hash code.
    return queryParameters;
  }

  /**
   * Custom header used for security.
   *
   * @return header used for security.
   */
  public List<Parameter> getHeaders() {
    return headers;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ConnectorSecurityScheme)) {
      return false;
    }
    ConnectorSecurityScheme that = (ConnectorSecurityScheme) o;
    // Equality rests on type, headers and query parameters; display name and test connection
    // config are not compared.
    return schemeType == that.schemeType && headers.equals(that.headers) && queryParameters.equals(that.queryParameters);
  }

  @Override
  public int hashCode() {
    // Mutable lists feed the hash, so changing them after the scheme is put in a hash-based
    // collection makes it unfindable there.
    return HashCodeUtil.generateHashCode(schemeType, headers, queryParameters);
  }

  /**
   * Creates a builder for all supported security schemes.
   *
   * @param displayName the display name of the scheme to build.
   * @return builder for various security scheme types.
   */
  public static Builder builder(String displayName, List<Parameter> customQueryParams, List<Parameter> customHeaders,
      TestConnectionConfig testConnectionConfig) {
    return new Builder(displayName, customQueryParams, customHeaders, testConnectionConfig);
  }

  /**
   * Holds the shared inputs once; each build method picks the subset its scheme type uses.
   */
  public static class Builder {

    private final List<Parameter> customHeaders;
    private final List<Parameter> customQueryParams;
    private final String displayName;
    private final TestConnectionConfig testConnectionConfig;

    public Builder(String displayName, List<Parameter> customQueryParams, List<Parameter> customHeaders,
        TestConnectionConfig testConnectionConfig) {
      this.customHeaders = customHeaders;
      this.customQueryParams = customQueryParams;
      this.displayName = displayName;
      this.testConnectionConfig = testConnectionConfig;
    }

    /**
     * Custom query parameters and headers are dropped for basic auth.
     */
    public BasicAuthScheme buildBasicAuthScheme() {
      return new BasicAuthScheme(this.displayName, this.testConnectionConfig);
    }

    public CustomAuthenticationScheme buildCustomAuthenticationScheme() {
      return new CustomAuthenticationScheme(this.displayName, this.customQueryParams, this.customHeaders,
          this.testConnectionConfig);
    }

    /**
     * Custom query parameters and headers are dropped for digest auth.
     */
    public DigestAuthenticationScheme buildDigestAuthenticationScheme() {
      return new DigestAuthenticationScheme(this.displayName, this.testConnectionConfig);
    }

    public OAuth2AuthorizationCodeScheme buildOAuth2AuthorizationCodeScheme(String authorizationUri, String accessTokenUri,
        List<String> scopes) {
      return new OAuth2AuthorizationCodeScheme(this.displayName, authorizationUri, accessTokenUri, scopes,
          this.customQueryParams, this.customHeaders, this.testConnectionConfig);
    }

    public OAuth2ClientCredentialsScheme buildOAuth2ClientCredentialsScheme(String authorizationUri, String accessTokenUri,
        List<String> scopes) {
      return new OAuth2ClientCredentialsScheme(this.displayName, authorizationUri, accessTokenUri, scopes,
          this.customQueryParams, this.customHeaders, this.testConnectionConfig);
    }

    public PassThroughScheme buildPassThroughScheme() {
      return new PassThroughScheme(this.displayName, this.customQueryParams, this.customHeaders, this.testConnectionConfig);
    }

    /**
     * Display name is not passed; the unsecured scheme always uses an empty one.
     */
    public UnsecuredScheme buildUnsecuredScheme() {
      return new UnsecuredScheme(this.testConnectionConfig);
    }
  }

}
