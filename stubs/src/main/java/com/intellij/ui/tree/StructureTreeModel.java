// Stand-in for the host IDE platform: a tree model over a tree structure; it records what it was told to
// invalidate and answers at once.
package com.intellij.ui.tree;

import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

import javax.swing.tree.TreePath;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StructureTreeModel<Structure> {
  private final Structure structure;
  /** Paths invalidated so far (a null entry is a whole-tree invalidation). */
  public final List<TreePath> invalidated = new CopyOnWriteArrayList<>();

  public StructureTreeModel(Structure structure) {
    this.structure = structure;
  }

  public Structure getTreeStructure() {
    return structure;
  }

  public Promise<?> invalidate() {
    invalidated.add(null);
    return Promises.resolvedPromise(null);
  }

  public Promise<TreePath> invalidate(TreePath path, boolean structure) {
    invalidated.add(path);
    return Promises.resolvedPromise(path);
  }
}
