// Stand-in for the spec reader's document: a parsed web API spec and the errors found reading it.
package amf.client.model.document;

import amf.client.model.domain.WebApi;

import java.util.List;

public class Document {

  private final WebApi webApi;
  private final List<String> errors;

  public Document(WebApi webApi, List<String> errors) {
    this.webApi = webApi;
    this.errors = errors;
  }

  public WebApi encodes() {
    return webApi;
  }

  public List<String> errors() {
    return errors;
  }
}
