/*
 * Holds an edge's graph and its two end nodes, all fixed when the edge is built.
 */
package app.base;

/** An edge of an editable graph. */
public class Edge {
  private final GraphModel graph;
  private final Node source;
  private final Node target;

  public Edge(GraphModel graph, Node source, Node target) {
    this.graph = graph;
    this.source = source;
    this.target = target;
  }

  public GraphModel getGraph() {
    return graph;
  }

  public Node getSource() {
    return source;
  }

  public Node getTarget() {
    return target;
  }

  @Override
  public String toString() {
    // Joins the end nodes' text, so nodes named a and b give a->b.
    return source + "->" + target;
  }
}
