/*
 * Paints a graph object into a box or straight onto a graphics context, paints given bounds, and
 * reports the node layout of an object.
 */
package app.draw;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/** Paints graph objects. */
public interface ObjectRenderer {
  void paint(GraphObject go, Rectangle2D box);

  void paint(GraphObject go, Graphics2D g);

  void paintBounds(GraphObject go, Graphics2D g, double x, double y, double w, double h);

  app.layout.LayoutInfo getNodeLayout(GraphObject go);
}
