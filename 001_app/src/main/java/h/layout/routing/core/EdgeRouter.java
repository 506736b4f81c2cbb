package h.layout.routing.core;

import h.geom.Point;
import h.graph.DataProvider;
import h.graph.Edge;
import h.graph.EdgeCursor;
import h.layout.Graph;
import java.util.ArrayList;
import java.util.List;

/**
 * Routes every edge orthogonally from the centre of its source to the centre of its target: out
 * horizontally, then vertically. An edge for which the graph's data provider under
 * the preferred-path key answers a path keeps that path. The result is stored as the edge's
 * layout path.
 */
public class EdgeRouter {
  private final Object preferredPathKey;

  public EdgeRouter(Object preferredPathKey) {
    this.preferredPathKey = preferredPathKey;
  }

  public void doLayout(Graph graph) {
    DataProvider preferred = graph.getDataProvider(preferredPathKey);
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      Object given = preferred == null ? null : preferred.get(e);
      if (given instanceof List) {
        graph.setLayoutPath(e, new ArrayList<>((List<Point>) given));
        continue;
      }
      double sx = e.getSource().getCenterX();
      double sy = e.getSource().getCenterY();
      double tx = e.getTarget().getCenterX();
      double ty = e.getTarget().getCenterY();
      List<Point> path = new ArrayList<>();
      path.add(new Point(sx, sy));
      if (sx != tx && sy != ty) {
        path.add(new Point(tx, sy));
      }
      path.add(new Point(tx, ty));
      graph.setLayoutPath(e, path);
    }
  }
}
