// Stand-in for the spec reader's shape: the type of a parameter, property or body.
package amf.client.model.domain;

import amf.client.model.StrField;

import java.util.ArrayList;
import java.util.List;

public abstract class Shape implements DomainElement {

  private String displayName;
  private String description;
  private String defaultValue;
  private final List<DataNode> values = new ArrayList<>();
  private final List<Example> examples = new ArrayList<>();

  public StrField displayName() {
    return new StrField(displayName);
  }

  public StrField description() {
    return new StrField(description);
  }

  public StrField defaultValueStr() {
    return new StrField(defaultValue);
  }

  /** Enum values. */
  public List<DataNode> values() {
    // Live list filled by adding; AMF's getters return converted lists instead.
    return values;
  }

  public List<Example> examples() {
    return examples;
  }

  public Shape withDisplayName(String displayName) {
    this.displayName = displayName;
    return this;
  }

  public Shape withDescription(String description) {
    this.description = description;
    return this;
  }

  public Shape withDefaultValueStr(String defaultValue) {
    this.defaultValue = defaultValue;
    return this;
  }

  public Shape withExample(String example) {
    if (example != null) {
      examples.add(new Example(example));
    }
    return this;
  }
}
