// Stand-in for the AMF dialect instance: a document read against a registered dialect.
package amf.client.model.document;

import amf.ProfileName;
import amf.client.model.domain.DialectDomainElement;

import java.util.ArrayList;
import java.util.List;

public class DialectInstance extends BaseUnit {

  private final String dialect;
  private final DialectDomainElement encodes;
  private final List<String> violations;

  public DialectInstance(String dialect, DialectDomainElement encodes, List<String> violations) {
    this.dialect = dialect;
    this.encodes = encodes;
    this.violations = violations;
  }

  public DialectDomainElement encodes() {
    return encodes;
  }

  @Override
  public List<String> violations(ProfileName profile) {
    List<String> result = new ArrayList<>(violations);
    if (!dialect.equals(profile.toString())) {
      result.add(0, "profile '" + profile + "' does not apply to a '" + dialect + "' document");
    }
    return result;
  }
}
