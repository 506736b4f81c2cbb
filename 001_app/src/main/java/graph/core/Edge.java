/*
 * Joins two nodes and appends itself to the edge list of each end; opposite returns the other end.
 */
package graph.core;

/** An edge between two nodes; it registers itself with both ends. */
public class Edge {
  private final Node source;
  private final Node target;

  public Edge(Node source, Node target) {
    this.source = source;
    this.target = target;
    source.edges.add(this);
    // A self-loop is added only once, so its node's edge list holds no duplicate entry.
    if (target != source) {
      target.edges.add(this);
    }
  }

  public Node getSource() {
    return source;
  }

  public Node getTarget() {
    return target;
  }

  public Node opposite(Node node) {
    return node == source ? target : source;
  }

  @Override
  public String toString() {
    return source + "->" + target;
  }
}
