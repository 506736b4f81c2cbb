/*
 * Holds one graph node, read back through the static getNode accessor.
 */
package h.d.v.spacing;

class NodeHolder {
  private final diagram.graph.Node node;

  private NodeHolder(diagram.graph.Node node) {
    this.node = node;
  }

  static diagram.graph.Node getNode(NodeHolder holder) {
    return holder.node;
  }
}
