package app.draw;

/** Resolves an edge end on a node: the node centre moved by an offset. */
public class Locator {
  public static final Locator CENTER = new Locator(0, 0);

  private final double dx;
  private final double dy;

  public Locator(double dx, double dy) {
    this.dx = dx;
    this.dy = dy;
  }

  public double getX(GraphItem node) {
    return node.getX() + node.getWidth() / 2 + dx;
  }

  public double getY(GraphItem node) {
    return node.getY() + node.getHeight() / 2 + dy;
  }
}
