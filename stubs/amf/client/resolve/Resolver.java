// Stand-in for the AMF resolver: runs the named resolution pipeline on a unit.
package amf.client.resolve;

import amf.client.model.document.BaseUnit;

public class Resolver {

  private final String pipeline;

  public Resolver(String pipeline) {
    this.pipeline = pipeline;
  }

  public BaseUnit resolve(BaseUnit unit) {
    return unit.resolve(pipeline);
  }
}
