/*
 * Adapts a vertex to the Bounded interface, delegating bounds and printing its name with its
 * bounds.
 */
package h.d.v.spacing;

class NodeInfo implements diagram.geom.Bounded {
  private final Vertex node;

  NodeInfo(Vertex cluster) {
    this.node = cluster;
  }

  public diagram.geom.Rectangle2 getBounds() {
      return node.getBounds();
  }

  public String toString() {
    return node.getName() + " (" + node.getBounds() + ")";
  }
}
