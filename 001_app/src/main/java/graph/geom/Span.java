package graph.geom;

/** A location in the tree UI: the upper left corner of a displayed node. */
public class Span {
  private final double x;
  private final double y;

  public Span(double x, double y) {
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
