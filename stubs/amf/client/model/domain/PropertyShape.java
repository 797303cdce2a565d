// Stand-in for the spec reader's property shape: one named, possibly required property of an
// object, its type in range().
package amf.client.model.domain;

public class PropertyShape extends Shape {

  private final String name;
  private final Shape range;
  private final boolean required;

  public PropertyShape(String name, Shape range, boolean required) {
    this.name = name;
    this.range = range;
    this.required = required;
  }

  public String id() {
    return "#/properties/" + name;
  }

  String name() {
    return name;
  }

  public Shape range() {
    return range;
  }

  boolean isRequired() {
    return required;
  }
}
