// Stand-in for the host IDE platform: a modifiable database model.
package com.intellij.database.model.basic;

import com.intellij.util.containers.JBTreeTraverser;

import java.util.function.Consumer;

public interface BasicModModel {
  BasicModRoot getRoot();

  /** Runs a modification of the root (as the given type). */
  <T> void modify(Class<T> type, Consumer<T> modification);

  /** Runs a modification of one element (as the given type). */
  <T> void modify(BasicElement element, Class<T> type, Consumer<T> modification);

  void writeSources(Runnable r);

  /** Walks the model from its root. */
  JBTreeTraverser<BasicElement> traverser();
}
