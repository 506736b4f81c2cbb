/*
 * Gates path segments toward the end vertex, and is active only when the start and end vertex
 * bounds overlap and the search is not nested. prepare sets the active flag, stores the end
 * vertex's x and y extents and registers the filter as a path listener; onExit and onPathChanged
 * remove it again. While routing, finishSegment marks segments as blocked, blocks reports blocked
 * segments that carry a transition, and allows repeats those tests and adds checks of the segment
 * against the stored extents.
 */
package h.d.v.spacing;

import diagram.geom.Rectangle2D;
import diagram.graph.Node;
import diagram.layout.Side;

import java.util.List;

/**
 * A filter that restricts path segments to the bounds of the end vertex.
 */
class BoundaryFilter extends BasePenalty implements PathListener {
    /**
     * Slack for the overlap test, so bounds that only touch still count as overlapping.
     */
    private static final double EPSILON = 1e-6;
    
    /**
     * Set by prepare; when false, finishSegment blocks every segment and allows always answers
     * false.
     */
    private boolean active;
    /**
     * Holds the end vertex's x extent, despite the name; null after reset and left unset while
     * inactive.
     */
    private Interval startRange;
    /**
     * Holds the end vertex's y extent; null after reset and left unset while inactive.
     */
    private Interval endRange;
    
    protected void reset() {
        super.reset();
        startRange = null;
        endRange = null;
    }

    protected void prepare(TrackingContext context) {
        SearchState searchState = context.searchState();

        // When source and target are the same node, isIsolated gives false but overlaps also gives
        // false, so the filter stays inactive.
        active = !isIsolated(searchState) && overlaps(searchState);
        if (active) {
            Rectangle2D nodeBounds = context.endVertex().bounds();
            startRange = new Interval(
                nodeBounds.getX(), nodeBounds.getX() + nodeBounds.getWidth());
            endRange = new Interval(
                nodeBounds.getY(), nodeBounds.getY() + nodeBounds.getHeight());
        }
        
        // Registered whether or not the filter is active, so that finishSegment can block all
        // segments of an inactive search.
        context.listeners().add((PathListener)this);
    }
    
    protected void onExit(TrackingContext context) {
        super.onExit(context);
        
        context().listeners().remove((PathListener)this);
    }
    
    protected void onPathChanged(DpPath newPath) {
        super.onPathChanged(newPath);
        
        context().listeners().remove((PathListener)this);
    }

    /**
     * active is tested first, so the range checks never read extents that prepare did not compute.
     */
    boolean allows(PathNode segment) {
        return active && 
            (segment.predecessor() == null || !segment.predecessor().isBlocked()) && 
            targetsAllowed(segment.vertex()) && withinRange(segment) && 
            endpointInRange(segment);
    }
    
    private boolean withinRange(PathNode segment) {
        Side startSide = segment.side();
        // A vertical side is compared against the x extent and a horizontal side against the y
        // extent.
        Interval compareTo = startSide.isVertical() ? startRange : endRange;
        // LEFT and TOP segments must not lie past the far edge, and the other sides must not lie
        // before the near edge. For example, with an x extent of 10..50, a LEFT segment at 40
        // passes and one at 60 fails.
        if (startSide == Side.LEFT || startSide == Side.TOP) {
            return segment.span().position() <= compareTo.max();
        }
        return segment.span().position() >= compareTo.min();
    }

    private boolean endpointInRange(PathNode node) {
        Side endSide = node.side();
        // Uses the other axis from withinRange: the span's own interval must lie inside the extent
        // that runs along it.
        Interval compareTo = endSide.isVertical() ? endRange : startRange;
        Interval endpointValues = node.span().interval();
        return endpointValues.isWithin(compareTo);
    }

    public void finishSegment(PathNode segment, TrackingContext context, byte operator) {
        if (!active) {
            segment.setBlocked(true);
            return;
        }
        // Only operators 1 and 2 are checked; while active, other operators leave the blocked flag
        // as it is.
        if (operator == 1 || operator == 2) {
            PathNode predecessor = segment.predecessor();
            if (predecessor != null && predecessor.isBlocked()) {
                segment.setBlocked(true);
                return;
            }
            
            if (!targetsAllowed(segment.vertex())) {
                segment.setBlocked(true);
            }
        }
    }
    
    /**
     * Only a segment with a transition can be blocked here, so a path's first segment, which has
     * none, is never rejected.
     */
    protected boolean blocks(PathNode segment) {
        boolean hasTransition = segment.transition() != null;
        return (!active || segment.isBlocked()) && 
            hasTransition;
    }

    private boolean overlaps(SearchState searchState) {
        boolean sameNode = searchState.source() == searchState.target();
        if (sameNode) {
            return false;
        }

        Rectangle2D startBounds = context().startVertex().bounds();
        Rectangle2D endBounds = context().endVertex().bounds();
        
        // Tests for overlap on both axes with EPSILON slack. For example, start y 0..10 and end y
        // 10..20 give 10 > 10 - 1e-6, so edges that touch pass.
        return (startBounds.y + startBounds.height > endBounds.y - EPSILON) &&
            (startBounds.x + startBounds.width > endBounds.x - EPSILON) &&
            (startBounds.y < endBounds.y + endBounds.height + EPSILON) &&
            (startBounds.x < endBounds.x + endBounds.width + EPSILON);
    }
    
    private boolean isIsolated(SearchState searchState) {
        boolean sameNode = searchState.source() == searchState.target();
        if (sameNode) {
            return false;
        }
        
        return searchState.isNested();
    }
    
    /**
     * With a target, the vertex's TARGET_NODES list must contain the target's node; without a
     * target, the context decides.
     */
    private boolean targetsAllowed(Vertex possibleVertex) {
        SearchState finalState = context().searchState();
        if (finalState.hasTarget()) {
            Node compareTo = (Node) finalState.target().node();
            return allowedList(possibleVertex).contains(compareTo);
        }
        
        return context().isTargetVertex(possibleVertex);
    }
    
    private static List allowedList(Vertex vertex) {
        return (List)vertex.get(AllowedKey.TARGET_NODES);
    }
}
