// Stand-in for the AMF base unit: a parsed document that AMF.validate and Resolver work on.
package amf.client.model.document;

import amf.ProfileName;

import java.util.List;

public abstract class BaseUnit {

  /** The unit's violations against the profile, each a readable line naming its node and key. */
  public abstract List<String> violations(ProfileName profile);

  /** Resolution hook for Resolver; a unit with nothing to resolve returns itself. */
  public BaseUnit resolve(String pipeline) {
    return this;
  }
}
