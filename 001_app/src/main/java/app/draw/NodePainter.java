package app.draw;

import java.awt.Graphics2D;

/** Paints a node; may wrap the painter it replaces. */
public abstract class NodePainter {
  private final NodePainter next;

  public NodePainter(NodePainter next) {
    this.next = next;
  }

  public NodePainter getNext() {
    return next;
  }

  public abstract void paint(Graphics2D g, ShapeNode node);
}
