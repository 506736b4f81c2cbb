/*
 * Drawable wrapper that hands both painting and bounds computation for one fixed rectangle to its
 * box renderer.
 */
package app.draw;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

class RectanglePainter implements Drawable {
    /**
     * Passed unchanged to every paint and bounds call.
     */
    private final Rectangle2D rect;
    private final BoxRenderer owner;

    RectanglePainter(BoxRenderer owner, Rectangle2D rect) {
        this.owner = owner;
        this.rect = rect;
    }

    public void paint(Graphics2D g2d) {
        owner.paintRectangle(g2d, rect);
    }

    public Rectangle getBounds() {
        return owner.getRectangleBounds(rect);
    }
}
