// Stand-in for the spec reader's array shape.
package amf.client.model.domain;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class ArrayShape extends AnyShape {

  private final Shape items;

  public ArrayShape(Shape items) {
    this.items = items;
  }

  public Shape items() {
    return items;
  }

  @Override
  void render(ObjectNode node, int depth) {
    node.put("type", "array");
    super.render(node, depth);
    render(items, node.putObject("items"), depth);
  }
}
