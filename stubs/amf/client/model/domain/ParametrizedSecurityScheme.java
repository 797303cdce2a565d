// Stand-in for the spec reader's reference to a security scheme; the scheme is null for "null"
// (unsecured).
package amf.client.model.domain;

public class ParametrizedSecurityScheme implements DomainElement {

  private final SecurityScheme scheme;

  public ParametrizedSecurityScheme(SecurityScheme scheme) {
    this.scheme = scheme;
  }

  public SecurityScheme scheme() {
    return scheme;
  }
}
