/*
 * Paints a connector from its bends and a prepared path, with a flag for the selected look.
 */
package app.draw;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/** Paints edges. */
public interface EdgeRenderer {
  void paint(Connector connector, EdgeBends bends, GeneralPath path, Graphics2D g, boolean selected);

  void drawEdge(Connector connector, EdgeBends bends, GeneralPath path, Graphics2D g, boolean selected);
}
