// Stand-in for the host IDE platform: a family of same-kind children of a model element, with mark-and-sweep.
package com.intellij.database.model.families;

import com.intellij.util.containers.JBIterable;

public interface ModFamily<T> extends Iterable<T> {
  /** Marks every child; children created or confirmed afterwards lose the mark. */
  void markChildrenAsSyncPending();

  /** Removes the children still marked. */
  void removeSyncPendingChildren();

  /** Sorts the children by name. */
  void sort();

  boolean isEmpty();

  T get(String name);

  default JBIterable<T> jbi() {
    return JBIterable.from(this);
  }
}
