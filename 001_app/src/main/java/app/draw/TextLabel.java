/*
 * Ties a label to its model node and to its drawn node item. It keeps the requested size and
 * placement apart from the bounds it inherits.
 */
package app.draw;

/** The label of a node; placement 1 takes the node width, 2 its height, 3 both. */
public class TextLabel extends GraphObject {
  /**
   * Starts true, and no method of this class clears it.
   */
  boolean dirty = true;
  byte placement;
  double width;
  double height;
  private final app.base.Node node;
  private final GraphItem nodeItem;

  public TextLabel(app.base.Node node, GraphItem nodeItem, byte placement, double width, double height) {
    this.node = node;
    this.nodeItem = nodeItem;
    this.placement = placement;
    this.width = width;
    this.height = height;
  }

  public GraphItem getNodeItem() {
    return nodeItem;
  }

  public app.base.Node getNode() {
    return node;
  }

  /**
   * Writes the inherited bounds, not the width and height fields set by the constructor.
   */
  public void setSize(double w, double h) {
    bounds.width = w;
    bounds.height = h;
  }

  public boolean isDirty() {
    return dirty;
  }
}
