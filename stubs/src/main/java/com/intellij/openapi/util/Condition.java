// Stand-in for the host IDE platform: a predicate.
package com.intellij.openapi.util;

public interface Condition<T> {
  boolean value(T t);
}
