package app.draw;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/** Something painted on a view. */
public interface Drawable {
  void paint(Graphics2D g);

  Rectangle getBounds();
}
