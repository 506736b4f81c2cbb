/*
 * Holds two final coordinates set once in the constructor and read through getX and getY.
 */
package h.geom;

/** An immutable vector. */
public class Vector2D {
  private final double x;
  private final double y;

  public Vector2D(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }
}
