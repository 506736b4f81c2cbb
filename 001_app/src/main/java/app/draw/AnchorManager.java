package app.draw;

import h.geom.Point;
import java.util.LinkedHashMap;
import java.util.Map;

/** Holds anchor points configured for source points; a point within the tolerance of a source snaps to its anchor. */
public class AnchorManager {
  private final double tolerance;
  private final Map<Point, Point> anchors = new LinkedHashMap<>();

  public AnchorManager(double tolerance) {
    this.tolerance = tolerance;
  }

  public void addAnchor(Point source, Point anchor) {
    anchors.put(source, anchor);
  }

  /** A routing constraint that snaps to these anchors. */
  public SegmentConstraint createRouter(double gridSize) {
    return new AnchorRouter(this, gridSize);
  }

  static Map<Point, Point> getAnchors(AnchorManager manager) {
    return manager.anchors;
  }

  static Point findAnchor(AnchorManager manager, double x, double y, Map<Point, Point> anchors) {
    for (Map.Entry<Point, Point> e : anchors.entrySet()) {
      if (Math.abs(e.getKey().x - x) <= manager.tolerance && Math.abs(e.getKey().y - y) <= manager.tolerance) {
        return e.getValue();
      }
    }
    return null;
  }
}
