// Stand-in for the AMF validation profile name: the name of the rule set a unit is validated against.
package amf;

public final class ProfileName {

  private final String profile;

  private ProfileName(String profile) {
    this.profile = profile;
  }

  public static ProfileName apply(String profile) {
    return new ProfileName(profile);
  }

  @Override
  public String toString() {
    return profile;
  }
}
