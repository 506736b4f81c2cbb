/*
 * Draws the segment from the anchor to the target and the outline of each obstacle. Obstacle
 * rectangles are taken at time 0 and shifted by the anchor: anchor (10, 10) and an obstacle at (5,
 * -2, 4, 4) give (15, 8, 4, 4). getBounds covers the same shapes.
 */
package app.draw;

import h.geom.Point;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/** Paints the obstacles that collided with the latest segment, anchored at the segment's start. */
class ObstaclePainter implements Drawable {
  private final MovingObstacleSegment segment;
  private final Point target;

  ObstaclePainter(MovingObstacleSegment segment, Point target) {
    this.segment = segment;
    this.target = target;
  }

  public void paint(Graphics2D g) {
    Point a = MovingObstacleSegment.getAnchor(segment);
    g.draw(new Line2D.Double(a.x, a.y, target.x, target.y));
    // Every obstacle must be a MovingObject, or the cast throws ClassCastException.
    for (Object o : MovingObstacleSegment.getObstacles(segment)) {
      Rectangle2D r = ((MovingObject) o).getBounds(0);
      g.draw(new Rectangle2D.Double(a.x + r.getX(), a.y + r.getY(), r.getWidth(), r.getHeight()));
    }
  }

  public Rectangle getBounds() {
    Point a = MovingObstacleSegment.getAnchor(segment);
    // Starting from a zero-size box at the anchor keeps the anchor inside the bounds even with no
    // obstacles.
    Rectangle2D.Double b = new Rectangle2D.Double(a.x, a.y, 0, 0);
    b.add(target.x, target.y);
    List obstacles = MovingObstacleSegment.getObstacles(segment);
    for (Object o : obstacles) {
      Rectangle2D r = ((MovingObject) o).getBounds(0);
      b.add(new Rectangle2D.Double(a.x + r.getX(), a.y + r.getY(), r.getWidth(), r.getHeight()));
    }
    // getBounds rounds outward to whole pixels, so the integer box still covers fractional
    // coordinates.
    return b.getBounds();
  }
}
