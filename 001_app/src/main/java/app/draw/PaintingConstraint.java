package app.draw;

import h.geom.Point;
import java.awt.geom.Point2D;

/**
 * A constraint that paints the edge it guards. It keeps a point out of (keepOut) or inside a
 * clearance band of {@code clearance} around the grid line through its anchor.
 */
public abstract class PaintingConstraint extends SegmentConstraint {
  private final Drawable edgePainter;
  private final boolean keepOut;
  private final double clearance;
  private final Object obstacle;
  private Point anchor = new Point(0, 0);

  public PaintingConstraint(double gridSize, Drawable edgePainter, boolean keepOut, double clearance, Object obs) {
    super(gridSize);
    this.edgePainter = edgePainter;
    this.keepOut = keepOut;
    this.clearance = clearance;
    this.obstacle = obs;
  }

  public void setAnchor(Point anchor) {
    this.anchor = anchor;
  }

  static Point getAnchor(PaintingConstraint c) {
    return c.anchor;
  }

  public boolean hasObstacleBetween(Point src, Point tgt, byte dir) {
    return obstacle != null && keepOut;
  }

  public byte pushAway(Point src, Point2D.Double trg, byte dir) {
    return 0;
  }

  public abstract Drawable createPainter(RouteState r, Point v);
}
