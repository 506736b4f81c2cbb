/*
 * Stores a box by its corner and size and derives its centre from them. For example, x 10 and
 * width 20 give a centre x of 20.
 */
package h.graph;

/** A node of a layout graph: a box. */
public class Node {
  private final String name;
  private final double x;
  private final double y;
  private final double width;
  private final double height;

  public Node(String name, double x, double y, double width, double height) {
    this.name = name;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public double getCenterX() {
    return x + width / 2;
  }

  public double getCenterY() {
    return y + height / 2;
  }

  @Override
  public String toString() {
    return name;
  }
}
