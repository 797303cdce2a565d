// Stand-in for the spec reader's example of a shape.
package amf.client.model.domain;

import amf.client.model.StrField;

public class Example implements DomainElement {

  private final String value;

  public Example(String value) {
    this.value = value;
  }

  public StrField value() {
    return new StrField(value);
  }
}
