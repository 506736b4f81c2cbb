// Stand-in for the host IDE platform: collection helpers.
package com.intellij.database.util.common;

import java.util.Collections;
import java.util.Set;

public final class CollectionFun {
  public static <T> Set<T> asSingleSet(T item) {
    return Collections.singleton(item);
  }
}
