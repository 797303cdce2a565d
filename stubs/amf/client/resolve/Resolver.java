// Stand-in for the spec and dialect reader's resolver: the stand-in readers leave nothing to resolve.
package amf.client.resolve;

import amf.client.model.document.BaseUnit;

public class Resolver {

  public Resolver(String pipeline) {}

  public BaseUnit resolve(BaseUnit unit) {
    return unit;
  }
}
