/*
 * Paints a graph object's label in a given box, reports its label layout and takes the font
 * context used for measuring.
 */
package app.draw;

import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;

/** Paints labels. */
public interface LabelRenderer {
  void drawLabel(GraphObject go, Graphics2D g, double x, double y, double w, double h);

  app.layout.LayoutInfo getLabelLayout(GraphObject go);

  void setFontContext(GraphObject go, FontRenderContext ctx);
}
