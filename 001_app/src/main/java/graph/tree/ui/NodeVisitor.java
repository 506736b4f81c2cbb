/*
 * Per-node callback, which GraphHierarchy uses to gather the nodes of a dropped inner graph.
 */
package graph.tree.ui;

import graph.core.Node;

/** Visits nodes. */
public interface NodeVisitor {
  void visitNode(Node node);
}
