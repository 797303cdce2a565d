// Stand-in for the spec reader's boolean field.
package amf.client.model;

public class BoolField {

  private final boolean value;

  public BoolField(boolean value) {
    this.value = value;
  }

  public boolean value_2() {
    return value;
  }
}
