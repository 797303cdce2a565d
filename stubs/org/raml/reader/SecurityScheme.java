// Stands in for the RAML parser's security scheme model (org.raml).
package org.raml.reader;

import java.util.ArrayList;
import java.util.List;

/** A declared security scheme with its describedBy parameters and settings. */
public class SecurityScheme {

  public String name;
  /** As written: OAuth 2.0, OAuth 1.0, Basic Authentication, Digest Authentication, Pass Through, x-... */
  public String type;
  public final List<Param> headers = new ArrayList<>();
  public final List<Param> queryParameters = new ArrayList<>();
  public String authorizationUri;
  public String accessTokenUri;
  /** OAuth 2.0 grants as written (authorization_code, client_credentials, password, implicit, ...). */
  public final List<String> authorizationGrants = new ArrayList<>();
  public final List<String> scopes = new ArrayList<>();
}
