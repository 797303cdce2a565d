// Stand-in for the spec reader's OAuth 2.0 settings: one flow per grant.
package amf.client.model.domain;

import java.util.ArrayList;
import java.util.List;

public class OAuth2Settings extends Settings {

  private final List<OAuth2Flow> flows = new ArrayList<>();

  public List<OAuth2Flow> flows() {
    return flows;
  }
}
