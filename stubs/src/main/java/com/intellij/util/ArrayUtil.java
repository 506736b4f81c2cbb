// Stand-in for the host IDE platform: array helpers.
package com.intellij.util;

import java.util.Objects;

public final class ArrayUtil {
  public static boolean isEmpty(Object[] array) {
    return array == null || array.length == 0;
  }

  public static <T> int indexOf(T[] array, T item) {
    for (int i = 0; i < array.length; i++) if (Objects.equals(array[i], item)) return i;
    return -1;
  }
}
