package app.draw;

/** A node item drawn as a shape. */
public class ShapeNode extends GraphItem {
  /** Opaque flags of the obfuscator; they stay false. */
  static boolean controlFlag = false;
  static boolean abortLoops = false;

  public ShapeNode(double x, double y, double width, double height) {
    super(x, y, width, height);
  }

  public double getCenterX() {
    return getX() + getWidth() / 2;
  }

  public double getCenterY() {
    return getY() + getHeight() / 2;
  }
}
