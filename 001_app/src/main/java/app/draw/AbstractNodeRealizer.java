package app.draw;

import java.awt.Color;
import java.awt.Graphics2D;

/** Base node painter: a fill colour, and whether to fill and to draw the outline. */
public abstract class AbstractNodeRealizer {
  private Color fillColor = Color.LIGHT_GRAY;
  private boolean filled = true;
  private boolean drawn = true;

  /** Paints a node in its fill colour. */
  public void paint(ShapeNode node, Graphics2D g) {
    Graphics2D gc = (Graphics2D) g.create();
    try {
      gc.setColor(getFillColor(node, true));
      paintNode(node, gc, true);
    } finally {
      gc.dispose();
    }
  }

  protected abstract void paintNode(ShapeNode node, Graphics2D g, boolean useFillColor);

  /** The fill colour, darker when {@code useFillColor} is false. */
  protected Color getFillColor(ShapeNode node, boolean useFillColor) {
    return useFillColor ? fillColor : fillColor.darker();
  }

  public void setFillColor(Color c) {
    fillColor = c;
  }

  public void setFilled(boolean filled) {
    this.filled = filled;
  }

  public void setDrawn(boolean drawn) {
    this.drawn = drawn;
  }

  boolean shouldFill(ShapeNode node, Graphics2D g) {
    return filled;
  }

  boolean shouldDraw(ShapeNode node, Graphics2D g) {
    return drawn;
  }
}
