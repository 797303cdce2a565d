// Stand-in for the AMF scalar value: the text of one scalar as the document wrote it.
package amf.core.model.domain;

public class AmfScalar extends AmfElement {

  private final String text;

  public AmfScalar(String text) {
    this.text = text;
  }

  @Override
  public String toString() {
    return text;
  }
}
