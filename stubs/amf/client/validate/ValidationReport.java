// Stand-in for the AMF validation report: the violations of a unit against a profile.
package amf.client.validate;

import amf.ProfileName;

import java.util.List;

public class ValidationReport {

  private final ProfileName profile;
  private final List<String> violations;

  public ValidationReport(ProfileName profile, List<String> violations) {
    this.profile = profile;
    this.violations = violations;
  }

  public boolean conforms() {
    return violations.isEmpty();
  }

  @Override
  public String toString() {
    StringBuilder text = new StringBuilder("Conforms: ").append(conforms())
        .append("\nProfile: ").append(profile)
        .append("\nViolations: ").append(violations.size());
    violations.forEach(violation -> text.append("\n- ").append(violation));
    return text.toString();
  }
}
