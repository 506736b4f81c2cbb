package graph.tree;

import graph.geom.Point;

/** The label of a node: its text and the point where it sits. */
public class NodeLabel {
  private final String text;
  private final Point point;

  public NodeLabel(String text, Point point) {
    this.text = text;
    this.point = point;
  }

  public String getText() {
    return text;
  }

  public Point getPoint() {
    return point;
  }
}
