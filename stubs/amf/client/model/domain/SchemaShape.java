// Stand-in for the spec reader's schema shape: a type given as JSON schema or XSD text.
package amf.client.model.domain;

import amf.client.model.StrField;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class SchemaShape extends AnyShape {

  private final String raw;

  public SchemaShape(String raw) {
    this.raw = raw;
  }

  public StrField raw() {
    return new StrField(raw);
  }

  @Override
  public String toJsonSchema() {
    return raw;
  }

  @Override
  void render(ObjectNode node, int depth) {
    try {
      node.setAll((ObjectNode) JSON.readTree(raw));
    } catch (Exception e) {
      // an XSD has no JSON form
    }
  }
}
