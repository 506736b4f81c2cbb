// Stand-in for the host IDE platform: a consumer of two values.
package com.intellij.util;

public interface PairConsumer<A, B> {
  void consume(A a, B b);
}
