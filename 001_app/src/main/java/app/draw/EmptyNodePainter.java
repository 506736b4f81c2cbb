/*
 * Drawable that paints nothing.
 */
package app.draw;

import java.awt.Graphics2D;
import java.awt.Rectangle;

class EmptyNodePainter implements Drawable {
  public void paint(final Graphics2D gfx) { }
  /**
   * Negative width and height make the bounds count as empty.
   */
  public Rectangle getBounds() { return new Rectangle(0, 0, -1, -1); }
}
