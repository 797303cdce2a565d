// Stand-in for the spec reader's file shape (binary content).
package amf.client.model.domain;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class FileShape extends AnyShape {

  @Override
  void render(ObjectNode node, int depth) {
    node.put("type", "string").put("format", "binary");
    super.render(node, depth);
  }
}
