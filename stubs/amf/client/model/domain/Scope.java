// Stand-in for the spec reader's OAuth 2.0 scope.
package amf.client.model.domain;

import amf.client.model.StrField;

public class Scope implements DomainElement {

  private final String name;

  public Scope(String name) {
    this.name = name;
  }

  public StrField name() {
    return new StrField(name);
  }
}
