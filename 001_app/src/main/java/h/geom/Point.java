/*
 * Equality compares both coordinates exactly with ==, and hashCode mixes the same two values.
 */
package h.geom;

/** A mutable point with value equality. */
public class Point {
  public double x;
  public double y;

  public Point(double x, double y) {
    this.x = x;
    this.y = y;
  }

  @Override
  public boolean equals(Object o) {
    // Since fields are public and mutable, a point changed after going into a hash-based set or
    // map is no longer found under its new hash.
    return o instanceof Point && ((Point) o).x == x && ((Point) o).y == y;
  }

  @Override
  public int hashCode() {
    return Double.hashCode(x) * 31 + Double.hashCode(y);
  }

  @Override
  public String toString() {
    return "(" + x + ", " + y + ")";
  }
}
