package app.draw;

import java.awt.Graphics2D;

/** Paints connectors and node items. */
public interface Painter {
  void paint(Graphics2D g, int flags, Connector connector);

  void paint(Graphics2D g, int flags, GraphItem item);
}
