// Stand-in for the host IDE platform: model walking helpers.
package com.intellij.database.util;

import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicNamespace;
import com.intellij.database.model.basic.InMemoryModel;
import com.intellij.util.containers.JBTreeTraverser;

import java.util.List;
import java.util.function.Function;

public final class DasUtil {
  public static final Function<BasicNamespace, String> TO_NAME = BasicNamespace::getName;

  /** Walks model elements and their children. */
  public static JBTreeTraverser<Object> dasTraverser() {
    return new JBTreeTraverser<>(e -> e instanceof BasicElement b ? InMemoryModel.childrenOf(b) : List.of(), List.of(), null);
  }
}
