/*
 * Forwards both paint calls, for connectors and for graph items, unchanged to its render context
 * factory. The private constructor means only this class can create one.
 */
package app.draw;

import java.awt.Graphics2D;

final class PaintDelegate implements Painter {
    private PaintDelegate(RenderContextFactory generator) {
        this.factory = generator;
    }

    private final RenderContextFactory factory;

    public void paint(Graphics2D g2, int flags, Connector connector) {
        factory.paint(g2, flags, connector);
    }

    public void paint(Graphics2D g2, int flags, GraphItem array) {
        factory.paint(g2, flags, array);
    }
}
