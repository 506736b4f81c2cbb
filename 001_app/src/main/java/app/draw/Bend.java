/*
 * A bend point of a connector, with a fixed owner, coordinates that no method here changes, and a
 * visibility flag.
 */
package app.draw;

/** A bend point of a connector. */
public class Bend {
  private final Connector owner;
  private double x;
  private double y;
  /**
   * Hidden bends are skipped when a connector paints its bends in edit mode.
   */
  private boolean visible = true;

  public Bend(Connector owner, double x, double y) {
    this.owner = owner;
    this.x = x;
    this.y = y;
  }

  public Connector getOwner() {
    return owner;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  @Override
  public String toString() {
    return "(" + x + ", " + y + ")";
  }
}
