// Stand-in for the host IDE platform: common predicates.
package com.intellij.openapi.util;

import java.util.Objects;

public final class Conditions {
  public static <T> Condition<T> notNull() {
    return Objects::nonNull;
  }

  public static <T> Condition<T> notInstanceOf(Class<?> type) {
    return t -> !type.isInstance(t);
  }
}
