// Stand-in for the spec reader's union shape.
package amf.client.model.domain;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

public class UnionShape extends AnyShape {

  private final List<Shape> anyOf = new ArrayList<>();

  /**
   * Live list; AMF's getter returns a converted list.
   */
  public List<Shape> anyOf() {
    return anyOf;
  }

  @Override
  void render(ObjectNode node, int depth) {
    super.render(node, depth);
    ArrayNode members = node.putArray("anyOf");
    anyOf.forEach(s -> render(s, members.addObject(), depth));
  }
}
