// Stand-in for the spec reader's payload: a body of one media type (blank when the spec names none).
package amf.client.model.domain;

import amf.client.model.StrField;

public class Payload implements DomainElement {

  private final String mediaType;
  private final Shape schema;

  public Payload(String mediaType, Shape schema) {
    this.mediaType = mediaType;
    this.schema = schema;
  }

  public StrField mediaType() {
    return new StrField(mediaType);
  }

  public Shape schema() {
    return schema;
  }
}
