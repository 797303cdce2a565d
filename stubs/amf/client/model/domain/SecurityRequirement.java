// Stand-in for the spec reader's security requirement: the schemes an element is secured by.
package amf.client.model.domain;

import java.util.ArrayList;
import java.util.List;

public class SecurityRequirement implements DomainElement {

  private final List<ParametrizedSecurityScheme> schemes = new ArrayList<>();

  public List<ParametrizedSecurityScheme> schemes() {
    return schemes;
  }
}
