/*
 * Paints a graph object as its text and reports its bounds, while label hit tests and relayout go
 * to a LabelLayoutStrategy.
 */
package app.draw;

import app.layout.LayoutInfo;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/** Paints graph objects as their text inside their bounds; lays out and hit-tests labels through its label strategy. */
public class DefaultRenderer {
  private boolean visible = true;
  private FontRenderContext fontContext;
  private final LabelStrategy labels = new LabelLayoutStrategy();

  public void paint(GraphObject go, Rectangle2D box) {
    // Copies the object's bounds into the caller's rectangle instead of drawing.
    box.setRect(go.bounds);
  }

  public void paint(GraphObject go, Graphics2D g) {
    if (visible) {
      drawLabel(go, g, go.bounds.x, go.bounds.y, go.bounds.width, go.bounds.height);
    }
  }

  public void drawLabel(GraphObject go, Graphics2D g, double x, double y, double w, double h) {
    // Uses the bottom edge of the box as the text baseline; the width is not used.
    g.drawString(go.getText(), (float) x, (float) (y + h));
  }

  public void paintBounds(GraphObject go, Graphics2D g, double x, double y, double w, double h) {
    g.draw(new Rectangle2D.Double(x, y, w, h));
  }

  public LayoutInfo getLabelLayout(GraphObject go) {
    // Returns a new, empty LayoutInfo on each call.
    return new LayoutInfo();
  }

  public LayoutInfo getNodeLayout(GraphObject go) {
    return new LayoutInfo();
  }

  public void setFontContext(GraphObject go, FontRenderContext ctx) {
    // The renderer holds a single context, so the object set last decides what getFontContext
    // returns.
    this.fontContext = ctx;
    labels.updateLayout(go, ctx);
  }

  public FontRenderContext getFontContext() {
    return fontContext;
  }

  public boolean containsPoint(GraphObject go, double x, double y) {
    return labels.containsPoint(go, x, y);
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean v) {
    visible = v;
  }
}
