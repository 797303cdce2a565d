// Stand-in for the spec reader's scalar data node.
package amf.client.model.domain;

import amf.client.model.StrField;

public class ScalarNode extends DataNode {

  private final String value;

  public ScalarNode(String value) {
    this.value = value;
  }

  public StrField value() {
    return new StrField(value);
  }
}
