// Stand-in for the spec reader's scalar shape. Data types: string, integer, number, boolean,
// date-only, time-only, datetime-only, datetime.
package amf.client.model.domain;

import amf.client.model.StrField;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class ScalarShape extends AnyShape {

  private final String dataType;

  public ScalarShape(String dataType) {
    this.dataType = dataType;
  }

  /**
   * Holds plain names such as "integer" here, where AMF gives an XML Schema datatype URI.
   */
  public StrField dataType() {
    return new StrField(dataType);
  }

  @Override
  void render(ObjectNode node, int depth) {
    boolean plain = dataType.equals("integer") || dataType.equals("number") || dataType.equals("boolean");
    node.put("type", plain ? dataType : "string");
    String format = dataType.equals("datetime") ? "date-time"
        : dataType.equals("date-only") ? "date" : dataType.equals("time-only") ? "time" : null;
    if (format != null) {
      node.put("format", format);
    }
    super.render(node, depth);
  }
}
