/*
 * Holds the frame, label, child items and edges of one node's visual item. The constructor goes
 * through setFrame, so position and size are always set together. The children and edges lists are
 * untyped, keep insertion order and accept duplicates.
 */
package app.draw;

import graph.tree.NodeLabel;
import java.util.ArrayList;
import java.util.List;

/** The visual item of a node: its box, label, child items and edges. */
public class GraphItem {
  /** Opaque flag of the obfuscator; stays false. */
  static boolean DEBUG = false;

  private double x;
  private double y;
  private double width;
  private double height;
  private NodeLabel label;
  /**
   * Package-visible, so code in this package can change these lists without the add methods.
   */
  final List<Object> children = new ArrayList<>();
  final List<Object> edges = new ArrayList<>();

  public GraphItem(double x, double y, double width, double height) {
    setFrame(x, y, width, height);
  }

  public void setFrame(double x, double y, double width, double height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }

  public NodeLabel getLabel() {
    return label;
  }

  public void setLabel(NodeLabel label) {
    this.label = label;
  }

  public int getChildCount() {
    return children.size();
  }

  /**
   * An index outside 0 to getChildCount() - 1 throws IndexOutOfBoundsException from the list.
   */
  public Object getChild(int i) {
    return children.get(i);
  }

  public void addChild(Object child) {
    children.add(child);
  }

  public int getEdgeCount() {
    return edges.size();
  }

  public Object getEdge(int i) {
    return edges.get(i);
  }

  public void addEdge(Object edge) {
    edges.add(edge);
  }
}
