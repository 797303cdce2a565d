// Stand-in for the spec reader's property shape: one named, possibly required property of an
// object, its type in range().
package amf.client.model.domain;

public class PropertyShape extends Shape {

  private final Shape range;
  private final boolean required;

  public PropertyShape(String name, Shape range, boolean required) {
    this.range = range;
    this.required = required;
    withName(name).withId("#/properties/" + name);
  }

  public Shape range() {
    return range;
  }

  boolean isRequired() {
    return required;
  }
}
