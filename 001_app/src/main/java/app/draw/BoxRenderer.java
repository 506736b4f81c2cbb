package app.draw;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/** Paints rectangles, e.g. a selection box. */
public class BoxRenderer {
  public Drawable createPainter(Rectangle2D rect) {
    return new RectanglePainter(this, rect);
  }

  void paintRectangle(Graphics2D g, Rectangle2D rect) {
    g.draw(rect);
  }

  /** The rectangle's bounds, one unit larger for the outline. */
  Rectangle getRectangleBounds(Rectangle2D rect) {
    Rectangle r = rect.getBounds();
    r.grow(1, 1);
    return r;
  }
}
