// Stands in for the host IDE platform: a keyed holder of one value.
package com.jetbrains.common.util;

public class ValueHolder<T> {
  private final long key;
  private T value;

  public ValueHolder(long key, T value) {
    this.key = key;
    this.value = value;
  }

  public T get() {
    return value;
  }

  public void set(T value) {
    this.value = value;
  }
}
