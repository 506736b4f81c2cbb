// Stand-in for the host IDE platform: a map from a key to several values.
package com.intellij.util.containers;

import java.util.*;

public class MultiMap<K, V> {
  private final Map<K, Collection<V>> map;

  public MultiMap() {
    this(new HashMap<>());
  }

  protected MultiMap(Map<K, Collection<V>> map) {
    this.map = map;
  }

  public static <K, V> MultiMap<K, V> create() {
    return new MultiMap<>();
  }

  public static <K, V> MultiMap<K, V> createLinked() {
    return new MultiMap<>(new LinkedHashMap<>());
  }

  public void putValue(K key, V value) {
    map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
  }

  public Collection<V> get(K key) {
    Collection<V> values = map.get(key);
    return values == null ? Collections.emptyList() : values;
  }

  public Set<K> keySet() {
    return map.keySet();
  }

  public boolean isEmpty() {
    return map.isEmpty();
  }

  public Set<Map.Entry<K, Collection<V>>> entrySet() {
    return map.entrySet();
  }
}
