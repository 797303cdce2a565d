// Stand-in for the spec reader's API key settings: the key's name and where it goes (header,
// query, cookie).
package amf.client.model.domain;

import amf.client.model.StrField;

public class ApiKeySettings extends Settings {

  private final String name;
  private final String in;

  public ApiKeySettings(String name, String in) {
    this.name = name;
    this.in = in;
  }

  public StrField name() {
    return new StrField(name);
  }

  public StrField in() {
    return new StrField(in);
  }
}
