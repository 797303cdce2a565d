// Stand-in for the spec reader's web API: the root of a parsed spec.
package amf.client.model.domain;

import amf.client.model.StrField;

import java.util.ArrayList;
import java.util.List;

public class WebApi implements DomainElement {

  private final String name;
  private final String description;
  private final List<Server> servers = new ArrayList<>();
  private final List<EndPoint> endPoints = new ArrayList<>();

  public WebApi(String name, String description) {
    this.name = name;
    this.description = description;
  }

  public StrField name() {
    return new StrField(name);
  }

  public StrField description() {
    return new StrField(description);
  }

  public List<Server> servers() {
    return servers;
  }

  /**
   * Live list that the readers fill; AMF's getter returns a converted list instead.
   */
  public List<EndPoint> endPoints() {
    return endPoints;
  }
}
