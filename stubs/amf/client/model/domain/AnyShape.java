// Stand-in for the spec reader's any shape (a type with no constraint) and base of the concrete
// shapes; also renders a shape as JSON schema.
package amf.client.model.domain;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Collections;
import java.util.List;

public class AnyShape extends Shape {

  static final ObjectMapper JSON = new ObjectMapper();
  private static final int MAX_DEPTH = 16;

  /** The readers merge compositions into the shapes they build, so these are always empty. */
  public List<Shape> and() {
    return Collections.emptyList();
  }

  public List<Shape> or() {
    return Collections.emptyList();
  }

  public List<Shape> xone() {
    return Collections.emptyList();
  }

  public String toJsonSchema() {
    ObjectNode root = JSON.createObjectNode();
    root.put("$schema", "http://json-schema.org/draft-04/schema#");
    render(root, 0);
    return root.toPrettyString();
  }

  static void render(Shape shape, ObjectNode node, int depth) {
    if (shape instanceof AnyShape && depth < MAX_DEPTH) {
      ((AnyShape) shape).render(node, depth + 1);
    }
  }

  /** Writes this shape's keywords into node; depth stops recursive types. */
  void render(ObjectNode node, int depth) {
    if (description().nonEmpty()) {
      node.put("description", description().value());
    }
    if (!values().isEmpty()) {
      ArrayNode values = node.putArray("enum");
      values().forEach(v -> values.add(((ScalarNode) v).value().value()));
    }
  }
}
