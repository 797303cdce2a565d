// Stand-in for the AMF dialect domain element: one node of a dialect instance, read by property URI.
package amf.client.model.domain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DialectDomainElement {

  private final String type;
  private final Map<String, Object> values = new LinkedHashMap<>();
  private final Map<String, String> keys = new HashMap<>();

  public DialectDomainElement(String type) {
    this.type = type;
  }

  /** Sets a key's value: a scalar, a Value holding an AmfArray, or a list of elements. */
  public void set(String key, String propertyUri, Object value) {
    values.put(key, value);
    keys.put(propertyUri, key);
  }

  /** The scalar value of the property as a one-value list, or an empty list when absent. */
  public List<Object> getScalarByPropertyUri(String propertyUri) {
    Object value = values.get(keys.get(propertyUri));
    return value == null || value instanceof List ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(value));
  }

  @SuppressWarnings("unchecked")
  public List<DialectDomainElement> getObjectPropertyUri(String propertyUri) {
    Object value = values.get(keys.get(propertyUri));
    return value instanceof List ? new ArrayList<>((List<DialectDomainElement>) value) : new ArrayList<>();
  }

  @Override
  public String toString() {
    return type + values;
  }
}
