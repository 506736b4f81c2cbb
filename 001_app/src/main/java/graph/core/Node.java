/*
 * A named node of a GraphModel. Its edge list is filled by Edge constructors through the
 * package-private field.
 */
package graph.core;

import java.util.ArrayList;
import java.util.List;

/** A node of a graph, with a name and its edges. */
public class Node {
  private final GraphModel graph;
  private final String name;
  /**
   * getEdges hands out this same list, so a caller's changes alter the node's edges; firstEdge
   * returns null when it is empty.
   */
  final List<Edge> edges = new ArrayList<>();

  public Node(GraphModel graph, String name) {
    this.graph = graph;
    this.name = name;
  }

  public GraphModel getGraph() {
    return graph;
  }

  public Edge firstEdge() {
    return edges.isEmpty() ? null : edges.get(0);
  }

  public List<Edge> getEdges() {
    return edges;
  }

  @Override
  public String toString() {
    return name;
  }
}
