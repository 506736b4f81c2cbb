package app.draw;

import h.geom.Vector2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * A rectangle that moves with a constant velocity; coordinates are relative to the route's anchor.
 * It moves horizontally when vx != 0 and vertically when vy != 0.
 */
public class MovingObject {
  private final double x;
  private final double y;
  private final double width;
  private final double height;
  private final double vx;
  private final double vy;

  public MovingObject(double x, double y, double width, double height, double vx, double vy) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.vx = vx;
    this.vy = vy;
  }

  public Rectangle2D getBounds(double t) {
    return new Rectangle2D.Double(x + vx * t, y + vy * t, width, height);
  }

  /** 0 when the segment from the anchor to (dx, dy) meets the object, else the distance of its end. */
  public double separation(double t, double dx, double dy) {
    Rectangle2D r = getBounds(t);
    if (r.intersectsLine(new Line2D.Double(0, 0, dx, dy)) || r.contains(dx, dy)) {
      return 0;
    }
    return Math.min(distance(t, 0, 0), distance(t, dx, dy));
  }

  public double distance(double t, double px, double py) {
    Rectangle2D r = getBounds(t);
    double ddx = Math.max(Math.max(r.getMinX() - px, 0), px - r.getMaxX());
    double ddy = Math.max(Math.max(r.getMinY() - py, 0), py - r.getMaxY());
    return Math.hypot(ddx, ddy);
  }

  /**
   * The shortest move along each axis that takes a point inside the object out of it; an axis
   * gets Double.MAX_VALUE when the point is outside.
   */
  public Vector2D offset(double t, double px, double py) {
    Rectangle2D r = getBounds(t);
    if (!r.contains(px, py)) {
      return new Vector2D(Double.MAX_VALUE, Double.MAX_VALUE);
    }
    double ox = px - r.getMinX() < r.getMaxX() - px ? r.getMinX() - px : r.getMaxX() - px;
    double oy = py - r.getMinY() < r.getMaxY() - py ? r.getMinY() - py : r.getMaxY() - py;
    return new Vector2D(ox, oy);
  }

  public boolean isHorizontal() {
    return vx != 0;
  }

  public boolean isVertical() {
    return vy != 0;
  }
}
