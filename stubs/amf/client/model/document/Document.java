// Stand-in for the spec reader's document: a parsed web API spec and the errors found reading it.
package amf.client.model.document;

import amf.ProfileName;
import amf.client.model.domain.WebApi;

import java.util.List;

public class Document extends BaseUnit {

  private final WebApi webApi;
  private final List<String> errors;

  public Document(WebApi webApi, List<String> errors) {
    this.webApi = webApi;
    this.errors = errors;
  }

  public WebApi encodes() {
    return webApi;
  }

  @Override
  public List<String> violations(ProfileName profile) {
    return errors;
  }
}
