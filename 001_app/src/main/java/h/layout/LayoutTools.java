package h.layout;

import h.geom.Point;
import h.graph.Edge;
import java.util.List;

/** Helpers of the layout stages. */
public final class LayoutTools {
  private LayoutTools() {
  }

  /** Gives an edge the path its layout computed, if there is one. */
  public static void updateEdge(Graph graph, Edge edge) {
    List<Point> path = graph.getLayoutPath(edge);
    if (path != null) {
      edge.setPath(path);
    }
  }
}
