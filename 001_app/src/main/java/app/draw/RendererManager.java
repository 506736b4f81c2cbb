/*
 * Static factory that pairs a connector with the graphics it is painted on; it has no instances.
 */
package app.draw;

import java.awt.Graphics2D;

/** Creates render contexts. */
final class RendererManager {
  private RendererManager() {
  }

  static RenderContext create(Connector connector, Graphics2D g) {
    return new RenderContext(connector, g);
  }
}
