package app.draw;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/** Paints connectors along their path and node items as boxes. */
public class RenderContextFactory {
  public void paint(Graphics2D g, int flags, Connector connector) {
    g.draw(connector.getPath());
  }

  public void paint(Graphics2D g, int flags, GraphItem item) {
    g.draw(new Rectangle2D.Double(item.getX(), item.getY(), item.getWidth(), item.getHeight()));
  }
}
