package app.draw;

import java.awt.Graphics2D;

/** What one painting of a connector works with. */
public class RenderContext {
  final Connector connector;
  final Graphics2D graphics;

  RenderContext(Connector connector, Graphics2D graphics) {
    this.connector = connector;
    this.graphics = graphics;
  }
}
