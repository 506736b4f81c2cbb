// Stand-in for the host IDE platform: a map that makes missing values on first access.
package com.intellij.util.containers;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public final class FactoryMap {
  public static <K, V> Map<K, V> create(Function<? super K, ? extends V> factory) {
    return new HashMap<>() {
      @SuppressWarnings("unchecked")
      @Override
      public V get(Object key) {
        return computeIfAbsent((K)key, factory);
      }
    };
  }
}
