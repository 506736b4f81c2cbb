// Stand-in for the host IDE platform: a pointer that gives its value back on dereference.
package com.intellij.model;

public interface Pointer<T> {
  T dereference();

  static <T> Pointer<T> hardPointer(T value) {
    return () -> value;
  }
}
