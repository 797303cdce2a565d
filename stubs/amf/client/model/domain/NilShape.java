// Stand-in for the spec reader's nil shape.
package amf.client.model.domain;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class NilShape extends AnyShape {

  @Override
  void render(ObjectNode node, int depth) {
    node.put("type", "null");
  }
}
