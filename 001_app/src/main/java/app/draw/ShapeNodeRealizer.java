/*
 * Draws a node as a GeneralPath given in unit coordinates, scaled to the node's size and moved to
 * its position, and hit-tests by mapping points back into that unit space.
 */
package app.draw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public class ShapeNodeRealizer extends AbstractNodeRealizer implements Hittable {

    private final GeneralPath path;

    public ShapeNodeRealizer(GeneralPath path) {
        this.path = path;
    }

    protected void paintNode(ShapeNode node, Graphics2D g, boolean useFillColor) {
        // Translate then scale sends a path point (px, py) to (x + px times width, y + py times
        // height), so a path spanning 0 to 1 fills the node box exactly.
        AffineTransform move = new AffineTransform();
        move.translate(node.getX(), node.getY());
        move.scale(node.getWidth(), node.getHeight());

        final Shape hsh;
        // Locks the path while copying its transformed shape, so code that changes the path under
        // the same lock cannot alter it mid-copy.
        synchronized (path) {
            hsh = path.createTransformedShape(move);
        }

        if (shouldFill(node,g)) {
            g.fill(hsh);
        }
        if (shouldDraw(node,g)) {
            g.draw(hsh);
        }
    }

    /**
     * Ignores the useFillColor argument and always asks the superclass with false.
     */
    protected Color getFillColor(ShapeNode node, boolean useFillColor) {
        return super.getFillColor(node,false);
    }

    /**
     * Inverse of the paint transform: a node at (10, 20) sized 100 by 50 maps point (60, 45) to
     * (0.5, 0.5) before testing the path.
     */
    public boolean containsPoint(ShapeNode node, double x, double y) {
        return path.contains((x - node.getX()) / node.getWidth(),
                (y - node.getY()) / node.getHeight());
    }


}
