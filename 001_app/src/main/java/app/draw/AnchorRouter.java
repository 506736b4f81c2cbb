/*
 * Redirects a segment to an anchor kept by the owning manager, found from the source point's
 * coordinates: the anchor counts as an obstacle only when it equals the target, and pushing away
 * copies it into the target point.
 */
package app.draw;

import h.geom.Point;
import java.awt.geom.Point2D;

class AnchorRouter extends SegmentConstraint {
    private final AnchorManager owner;

    AnchorRouter(AnchorManager owner, double gridSize) {
        super(gridSize);
        this.owner = owner;
    }

    public boolean hasObstacleBetween(Point src, Point tgt, byte dir) {
        Point anchor = AnchorManager.findAnchor(owner, src.x, src.y, AnchorManager.getAnchors(owner));
        return anchor != null && anchor.equals(tgt);
    }

    public byte pushAway(Point src, Point2D.Double trg, byte dir) {
        //check if source point has an anchor point in the configuration
        Point anchor = AnchorManager.findAnchor(owner, src.x, src.y, AnchorManager.getAnchors(owner));
        if(anchor != null) {
            trg.x = anchor.x;
            trg.y = anchor.y;
            //signal that both coordinates were set
            return 3;
        } else {
            // Without an anchor the given direction comes back unchanged.
            return dir;
        }
    }
}
