/*
 * Implements the node, label and object renderer interfaces by forwarding every call, with
 * unchanged arguments and results, to one private DefaultRenderer.
 */
package app.draw;

import app.layout.LayoutInfo;

import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

public class DelegatingRenderer implements NodeRenderer, LabelRenderer, ObjectRenderer {
    /**
     * Created per instance and never exposed, so whatever state DefaultRenderer keeps is not
     * shared between wrappers.
     */
    private final DefaultRenderer delegate = new DefaultRenderer();

    /**
     * The two paint overloads differ only in their second parameter; Rectangle2D and Graphics2D
     * calls reach the matching DefaultRenderer overload.
     */
    public void paint(GraphObject go, Rectangle2D box) {
        delegate.paint(go, box);
    }

    public void paint(GraphObject go, Graphics2D g) {
        delegate.paint(go,g);
    }

    public void drawLabel(GraphObject go, Graphics2D g, double x, double y, double w, double h) {
        delegate.drawLabel(go,g,x,y,w,h);
    }

    public void paintBounds(GraphObject go, Graphics2D g, double x, double y, double w, double h) {
        delegate.paintBounds(go,g,x,y,w,h);
    }

    public LayoutInfo getLabelLayout(GraphObject go) {
        return delegate.getLabelLayout(go);
    }

    public LayoutInfo getNodeLayout(GraphObject go) {
        return delegate.getNodeLayout(go);
    }

    public void setFontContext(GraphObject go, FontRenderContext ctx) {
        delegate.setFontContext(go,ctx);
    }

    public boolean containsPoint(GraphObject go, double x, double y) {
        return delegate.containsPoint(go,x,y);
    }

    public boolean isVisible() {
        return delegate.isVisible();
    }

    public void setVisible(boolean v) {
        delegate.setVisible(v);
    }
}
