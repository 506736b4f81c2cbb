/*
 * Painting constraint that keeps its segment provider for later lookup and paints through an
 * OffsetDrawable built from the target's offset to the route origin.
 */
package app.draw;

import h.geom.Point;

class OffsetSegment extends PaintingConstraint {
    private final SegmentProvider owner;

    OffsetSegment(SegmentProvider owner, double gridSize, Drawable edgePainter, boolean keepOut, double clearance, Object obs) {
        super(gridSize, edgePainter, keepOut, clearance, obs);
        this.owner = owner;
    }

    public Drawable createPainter(RouteState r, Point target) {
        // Example: origin (10, 20) and target (13, 25) give offset (3, 5).
        double dx = target.x - r.getOrigin().x;
        double dy = target.y - r.getOrigin().y;
        return new OffsetDrawable(this, dx, dy);
    }

    static SegmentProvider getOwner(OffsetSegment segment) {
        return segment.owner;
    }
}
