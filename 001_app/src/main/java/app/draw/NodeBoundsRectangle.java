/*
 * The geometry getters read the node on each call, so the rectangle follows the node as it moves
 * or resizes without copying anything. setRect ignores its input, so the bounds can only change
 * through the node.
 */
package app.draw;

import java.awt.geom.Rectangle2D;

// Read-only rectangle view of a node's current bounds.
final class NodeBoundsRectangle extends Rectangle2D {
    private final GraphItem node;

    protected NodeBoundsRectangle(GraphItem node) {
        this.node = node;
    }

    public Rectangle2D createIntersection(Rectangle2D r) {
        return null;
    }

    public Rectangle2D createUnion(Rectangle2D r) {
        return null;
    }

    public int outcode(double x, double y) {
        return 0;
    }

    public void setRect(double x, double y, double w, double h) {
    }

    public double getHeight() {
        return node.getHeight();
    }

    public double getWidth() {
        return node.getWidth();
    }

    public double getX() {
        return node.getX();
    }

    public double getY() {
        return node.getY();
    }

    public boolean isEmpty() {
        // A node of zero size is still reported as not empty.
        return false;
    }
}
