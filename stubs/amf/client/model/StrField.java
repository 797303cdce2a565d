// Stand-in for the spec reader's string field: a value that may be absent.
package amf.client.model;

public class StrField {

  private final String value;

  public StrField(String value) {
    this.value = value;
  }

  public String value() {
    return value;
  }

  public boolean nonEmpty() {
    return !isNullOrEmpty();
  }

  public boolean isNullOrEmpty() {
    return value == null || value.isEmpty();
  }
}
