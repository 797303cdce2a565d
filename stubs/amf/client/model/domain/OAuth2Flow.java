// Stand-in for the spec reader's OAuth 2.0 flow. Flow names: authorizationCode,
// clientCredentials, implicit, password.
package amf.client.model.domain;

import amf.client.model.StrField;

import java.util.ArrayList;
import java.util.List;

public class OAuth2Flow implements DomainElement {

  private final String flow;
  private final String authorizationUri;
  private final String accessTokenUri;
  private final List<Scope> scopes = new ArrayList<>();

  public OAuth2Flow(String flow, String authorizationUri, String accessTokenUri) {
    this.flow = flow;
    this.authorizationUri = authorizationUri;
    this.accessTokenUri = accessTokenUri;
  }

  public StrField flow() {
    return new StrField(flow);
  }

  public StrField authorizationUri() {
    return new StrField(authorizationUri);
  }

  public StrField accessTokenUri() {
    return new StrField(accessTokenUri);
  }

  /**
   * Live list filled by adding; in AMF, adding to this getter's result changes nothing.
   */
  public List<Scope> scopes() {
    return scopes;
  }
}
