// Stand-in for the host runtime's multi-valued map: put adds a value, get gives the first one.
package org.mule.runtime.api.util;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class MultiMap<K, V> extends AbstractMap<K, V> {

  private final Map<K, List<V>> values = new LinkedHashMap<>();

  @Override
  public V put(K key, V value) {
    values.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    return null;
  }

  @Override
  public Set<Entry<K, V>> entrySet() {
    return values.entrySet().stream().<Entry<K, V>>map(e -> new SimpleImmutableEntry<>(e.getKey(), e.getValue().get(0)))
        .collect(Collectors.toCollection(java.util.LinkedHashSet::new));
  }

  /** Every key with all its values, in insertion order. */
  public Map<K, List<V>> toListValuesMap() {
    return Collections.unmodifiableMap(values);
  }

  public static class StringMultiMap extends MultiMap<String, String> {
  }
}
