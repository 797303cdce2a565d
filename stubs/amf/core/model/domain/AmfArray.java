// Stand-in for the spec and dialect reader's array value: the values of a multiple-valued property, as a Scala sequence.
package amf.core.model.domain;

import java.util.List;

import scala.collection.JavaConverters;
import scala.collection.Seq;

public class AmfArray extends AmfElement {

  private final List<AmfElement> values;

  public AmfArray(List<AmfElement> values) {
    this.values = values;
  }

  public Seq<AmfElement> values() {
    return JavaConverters.asScalaBuffer(values);
  }
}
