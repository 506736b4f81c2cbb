// Stands in for the host IDE platform: a thread-safe list.
package com.intellij.util.containers;

import java.util.List;

public interface ConcurrentList<E> extends List<E> {
}
