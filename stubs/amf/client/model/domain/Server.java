// Stand-in for the spec reader's server: a base URI, possibly with {parameters}.
package amf.client.model.domain;

import amf.client.model.StrField;

public class Server implements DomainElement {

  private final String url;

  public Server(String url) {
    this.url = url;
  }

  public StrField url() {
    return new StrField(url);
  }
}
