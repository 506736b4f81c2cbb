// Stand-in for the host IDE platform: processes a value; false stops.
package com.intellij.util;

@FunctionalInterface
public interface Processor<T> {
  boolean process(T t);
}
