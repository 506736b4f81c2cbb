/*
 * Stores nodes and edges in creation order, data providers under arbitrary keys, and a computed
 * path for each edge. Layout stages ask for a provider by key, walk a snapshot of the edges, and
 * record paths with setLayoutPath. Those paths stay apart from the edges until
 * LayoutTools.updateEdge copies one into its edge.
 */
package h.layout;

import h.geom.Point;
import h.graph.DataProvider;
import h.graph.Edge;
import h.graph.EdgeCursor;
import h.graph.Node;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A graph being laid out: nodes, edges, data providers under keys, and the layout result of each
 * edge, which {@link LayoutTools#updateEdge} applies to the edge.
 */
public class Graph {
  private final List<Node> nodes = new ArrayList<>();
  private final List<Edge> edges = new ArrayList<>();
  private final Map<Object, DataProvider> providers = new HashMap<>();
  /**
   * Identity map, so results are found only with the very edge object they were stored under.
   */
  private final Map<Edge, List<Point>> results = new IdentityHashMap<>();

  public Node createNode(String name, double x, double y, double width, double height) {
    Node node = new Node(name, x, y, width, height);
    nodes.add(node);
    return node;
  }

  public Edge createEdge(Node source, Node target) {
    Edge edge = new Edge(source, target);
    edges.add(edge);
    return edge;
  }

  public EdgeCursor edges() {
    // The cursor copies the edge list, so edges created during a walk are not visited.
    return new EdgeCursor(edges);
  }

  public DataProvider getDataProvider(Object key) {
    // Gives null when no provider was added under the key, and adding again under a key replaces
    // the old provider.
    return providers.get(key);
  }

  public void addDataProvider(Object key, DataProvider provider) {
    providers.put(key, provider);
  }

  public void removeDataProvider(Object key) {
    providers.remove(key);
  }

  public void setLayoutPath(Edge edge, List<Point> path) {
    // Stores the list as given; the copy happens when Edge.setPath applies it.
    results.put(edge, path);
  }

  public List<Point> getLayoutPath(Edge edge) {
    return results.get(edge);
  }
}
