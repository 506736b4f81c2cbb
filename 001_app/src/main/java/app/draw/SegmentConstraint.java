package app.draw;

import h.geom.Point;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * A constraint of grid routing: it tells whether an obstacle lies between two points and pushes a
 * point away from obstacles (return bits: 1 x moved, 2 y moved).
 */
public abstract class SegmentConstraint {
  private final double gridSize;

  public SegmentConstraint(double gridSize) {
    this.gridSize = gridSize;
  }

  public double getGridSize() {
    return gridSize;
  }

  public abstract boolean hasObstacleBetween(Point src, Point tgt, byte dir);

  public abstract byte pushAway(Point src, Point2D.Double trg, byte dir);

  /** The overlay that shows the constraint; none by default. */
  public Drawable createPainter(RouteState r, Point v) {
    return new EmptyNodePainter();
  }

  /** A constraint that keeps routes clear of moving objects around {@code start}. */
  public static SegmentConstraint movingObstacles(double gridSize, Motion motion, double clearance, Point start,
      List movingObjects) {
    return new MovingObstacleSegment(gridSize, motion, clearance, start, movingObjects);
  }
}
