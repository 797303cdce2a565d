// Stand-in for the spec and dialect reader's base unit: a parsed document that AMF.validate checks.
package amf.client.model.document;

import amf.ProfileName;

import java.util.List;

public abstract class BaseUnit {

  /** The unit's violations against the profile, each a readable line naming its node and key. */
  public abstract List<String> violations(ProfileName profile);
}
