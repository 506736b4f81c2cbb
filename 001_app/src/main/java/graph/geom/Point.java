/*
 * An immutable 2D coordinate; x 1 and y 2 print as "(1.0, 2.0)".
 */
package graph.geom;

/** An immutable point. */
public class Point {
  private final double x;
  private final double y;

  public Point(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  @Override
  public String toString() {
    return "(" + x + ", " + y + ")";
  }
}
