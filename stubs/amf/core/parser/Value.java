// Stand-in for the spec and dialect reader's parsed value: wraps the element a property holds.
package amf.core.parser;

import amf.core.model.domain.AmfElement;

public class Value {

  private final AmfElement value;

  public Value(AmfElement value) {
    this.value = value;
  }

  public AmfElement value() {
    return value;
  }
}
