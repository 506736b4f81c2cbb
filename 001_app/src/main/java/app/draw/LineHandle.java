/*
 * Paints a handle line between two points derived from the segment's anchor with the same offsets.
 * One point goes through the horizontal coordinate mapping and the other through the vertical one.
 * getBounds encloses both points.
 */
package app.draw;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

class LineHandle implements Drawable {
    private final OffsetSegment segment;
    private final double dx;
    private final double dy;

    LineHandle(OffsetSegment segment, double dx, double dy) {
        super();
        this.segment = segment;
        this.dx = dx;
        this.dy = dy;
    }

    public void paint(Graphics2D g2) {
        double xHandle = Coordinates.horizontal(OffsetSegment.getAnchor(segment)).toX(dx);
        double yHandle = Coordinates.horizontal(OffsetSegment.getAnchor(segment)).toY(dy);
        g2.setStroke(StrokeConstants.HANDLE_STROKE);
        g2.draw(new Line2D.Double(Coordinates.vertical(
                OffsetSegment.getAnchor(segment)).toX(dx),
                Coordinates.vertical(OffsetSegment.getAnchor(segment)).toY(dy),
                xHandle, yHandle));

        // The stroke is set back to the default so that later painting on this Graphics2D does not
        // use the handle stroke.
        g2.setStroke(StrokeConstants.DEFAULT_STROKE);
    }

    public Rectangle getBounds() {
        final double hx = Coordinates.horizontal(OffsetSegment.getAnchor(segment)).toX(dx);
        final double hy = Coordinates.horizontal(OffsetSegment.getAnchor(segment)).toY(dy);
        Rectangle2D.Double rect = new Rectangle2D.Double(hx, hy, 0, 0);
        rect.add(Coordinates.vertical(OffsetSegment.getAnchor(segment)).toX(dx),
                Coordinates.vertical(OffsetSegment.getAnchor(segment)).toY(dy));
        Rectangle r = rect.getBounds();
        // Growing by 5 keeps thin lines hittable. For example, points (10,10) and (10,30) give the
        // box (10,10,0,20), which grows to (5,5,10,30).
        r.grow(5, 5);
        return r;
    }
}
