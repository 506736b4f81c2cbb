/*
 * Visitor that appends every visited node to a NodePath supplied by the caller, who reads the
 * gathered nodes from that path afterwards.
 */
package graph.tree.ui;

import graph.core.Node;
import graph.core.NodePath;

/**
 * The gathered nodes collector.
 */
class NodeCollector implements NodeVisitor {

  /**
   * Owned by the caller; this class only appends to it.
   */
  private final NodePath nodesToBeRemoved;

  private final GraphHierarchy owner;

  NodeCollector(GraphHierarchy owner, NodePath nodesToBeRemoved) {
    this.owner = owner;
    this.nodesToBeRemoved = nodesToBeRemoved;
  }

  public void visitNode(Node node) {
    nodesToBeRemoved.add(node);
  }

}
