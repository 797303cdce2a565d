// Stand-in for the spec reader's node shape: an object with properties.
package amf.client.model.domain;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

public class NodeShape extends AnyShape {

  private final List<PropertyShape> properties = new ArrayList<>();

  /**
   * Live list filled by adding; AMF's getter returns a converted list instead.
   */
  public List<PropertyShape> properties() {
    return properties;
  }

  @Override
  void render(ObjectNode node, int depth) {
    node.put("type", "object");
    super.render(node, depth);
    ObjectNode props = node.putObject("properties");
    ArrayNode required = JSON.createArrayNode();
    for (PropertyShape p : properties) {
      render(p.range(), props.putObject(p.name()), depth);
      if (p.isRequired()) {
        required.add(p.name());
      }
    }
    if (required.size() > 0) {
      node.set("required", required);
    }
  }
}
