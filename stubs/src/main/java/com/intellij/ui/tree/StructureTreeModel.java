// Stand-in for the host IDE platform: a tree model over a tree structure; each element shows as a
// node that holds it; it records what it was told to invalidate and answers at once.
package com.intellij.ui.tree;

import com.intellij.ide.hierarchy.HierarchyTreeStructure;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StructureTreeModel<Structure extends HierarchyTreeStructure> implements TreeModel {
  private final Structure structure;
  private final Map<Object, DefaultMutableTreeNode> nodes = new ConcurrentHashMap<>();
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

  private DefaultMutableTreeNode node(Object element) {
    return nodes.computeIfAbsent(element, DefaultMutableTreeNode::new);
  }

  private Object[] children(Object node) {
    return structure.getChildElements(((DefaultMutableTreeNode)node).getUserObject());
  }

  @Override
  public Object getRoot() {
    return node(structure.getRootElement());
  }

  @Override
  public Object getChild(Object parent, int index) {
    return node(children(parent)[index]);
  }

  @Override
  public int getChildCount(Object parent) {
    return children(parent).length;
  }

  @Override
  public boolean isLeaf(Object node) {
    return structure.isAlwaysLeaf(((DefaultMutableTreeNode)node).getUserObject());
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    return Arrays.asList(children(parent)).indexOf(((DefaultMutableTreeNode)child).getUserObject());
  }

  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
  }

  // Nothing is drawn here, so no view listens for changes.
  @Override
  public void addTreeModelListener(TreeModelListener l) {
  }

  @Override
  public void removeTreeModelListener(TreeModelListener l) {
  }
}
