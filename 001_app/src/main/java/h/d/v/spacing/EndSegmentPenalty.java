/*
 * Adds a penalty for short segments at both ends of a path. A candidate next to the source is
 * penalized while it stays inside a box around the source widened by the first-segment length and
 * the node's distance settings. A segment entering the target is penalized when it ends closer
 * than a threshold to the previous turn. onSetup registers the path listener, onCleanup and
 * onFinish remove it, and prepare reads the settings, builds the box and registers the segment
 * listener. finishSegment keeps each node's dirty flag up to date; a dirty node, one that has left
 * the first straight run, is not given a start penalty or extra candidate spans.
 */
package h.d.v.spacing;

import diagram.geom.Rectangle2D;
import diagram.graph.Node;
import diagram.layout.Distance;
import diagram.layout.Graph;
import diagram.layout.Side;

import java.util.List;

/**
 * Penalty for first and last path segments that are shorter than the configured minimal length.
 */
class EndSegmentPenalty extends BasePenalty implements SegmentListener, PathListener {
    private static final double EPSILON = 1e-6;
    
    /**
     * True only with a positive penalty cost and at least one nonzero segment length or node
     * buffer.
     */
    private boolean active;

    /**
     * The source bounds grown by bufferWidth and startBuffer on each side; set only when a start
     * width or buffer is present.
     */
    private Rectangle2D expandedBounds;
    
    /**
     * The x extent of expandedBounds.
     */
    private Interval horizontalRange;

    /**
     * The y extent of expandedBounds.
     */
    private Interval verticalRange;
    
    private double penaltyCost;

    private double bufferWidth;

    private double turnBufferWidth;

    private Distance startBuffer;

    private Distance endBuffer;

    /**
     * Computed in each evaluatePenaltyUse call and read by the penaltyFor calls made after it
     * through the base class.
     */
    private boolean penaltyApplies;
    
    /**
     * Does not clear active or penaltyApplies; prepare sets active again.
     */
    protected void reset() {
        super.reset();
        expandedBounds = null;
        horizontalRange = null;
        verticalRange = null;
        startBuffer = null;
        endBuffer = null;
    }

    protected void onSetup(TrackingContext context) {
        super.onSetup(context);
        
        context.listeners().add((PathListener)this);
    }

    protected void prepare(TrackingContext context) {
        super.prepare(context);
        
        Graph graph = router().graph();
        SearchState startState = context.searchState();
        // A missing source or target gives Distance.ZERO, which switches off that end's buffer.
        startBuffer = startState.hasSource() ? 
            Distance.forNode(graph, (Node)startState.source().node()) : Distance.ZERO;

        endBuffer = startState.hasTarget() ? 
            Distance.forNode(graph, (Node)startState.target().node()) : Distance.ZERO;
        
        CostModel costModel = context.costModel();
        penaltyCost = costModel.penaltySettings().minimalSegmentLengthPenalty();        
        bufferWidth = costModel.minimalFirstSegmentLength();
        turnBufferWidth = costModel.minimalLastSegmentLength();
        
        active = penaltyCost > 0.0 &&
            (turnBufferWidth > 0.0 || bufferWidth > 0 || 
                !Distance.ZERO.equals(startBuffer) || !Distance.ZERO.equals(endBuffer));
        
        // Inactive or sourceless searches are not registered as segment listeners. onExit and
        // onPathChanged use the same test, so removal mirrors registration.
        if (!active || !context.searchState().hasSource()) {
            return;
        }

        if (bufferWidth > 0.0 || !Distance.ZERO.equals(startBuffer)) {
            Rectangle2D bounds = context.searchState().source().bounds();

            // For example, source x 100 and width 40, with bufferWidth 10, left 5 and right 0,
            // gives 85..150.
            horizontalRange = new Interval(
                bounds.getX() - bufferWidth - startBuffer.left,
                bounds.getX() + bounds.getWidth() + bufferWidth + startBuffer.right);

            verticalRange = new Interval(
                bounds.getY() - bufferWidth - startBuffer.top,
                bounds.getY() + bounds.getHeight() + bufferWidth + startBuffer.bottom);

            expandedBounds = new Rectangle2D(
                horizontalRange.min(), verticalRange.min(),
                horizontalRange.length(), verticalRange.length());
        }
        
        // Also reached when only the end settings are set, leaving the ranges null. The start
        // checks test the start settings before they read the ranges.
        context.listeners().add((SegmentListener)this);
    }

    protected void onExit(TrackingContext context) {
        super.onExit(context);
        
        if (!active || !context.searchState().hasSource()) {
            return;
        }
        
        context.listeners().remove((SegmentListener)this);
    }

    protected void onCleanup(TrackingContext context) {
        super.onCleanup(context);
        
        context.listeners().remove((PathListener)this);
    }

    protected void onPathChanged(DpPath newPath) {
        super.onPathChanged(newPath);
        
        if (!active || !context().searchState().hasSource()) {
            return;
        }
        context().listeners().remove((SegmentListener)this);
    }

    protected void onFinish(TrackingContext context) {
        super.onFinish(context);
        
        context.listeners().remove((PathListener)this);
    }

    void evaluatePenaltyUse(PathNode sourceNode, Vertex targetVertex, Span[] possibleSpans, 
        Transition[] possibleTransitions, double[] segmentLengths, double[] scales) {
        
        if (!active) {
            recordPenalty("minimal first/last segment length penalty", 0.0, false);
            return;
        }
        
        // The start penalty is considered only for a clean predecessor with a span whose source
        // side has no constraint, and which touches the expanded box.
        penaltyApplies = context().searchState().hasSource() && 
            (bufferWidth > 0.0 || !Distance.ZERO.equals(startBuffer)) &&
            sourceNode.span() != null &&
            !hasEndConstraint(true) && !sourceNode.isDirty() && 
            Span.intersects(expandedBounds, sourceNode.span());
        
        super.evaluatePenaltyUse(sourceNode, targetVertex, possibleSpans, 
            possibleTransitions, segmentLengths, scales);
    }

    protected double penaltyFor(PathNode sourceNode, Vertex targetVertex, Span possibleSpan,
        Transition possibleTransition, double segmentLength) {

        double penalty = 0.0;

        if (penaltyApplies) {
            // The start cases assign penaltyCost rather than add it, so together they contribute
            // at most one penaltyCost. The end case adds a second one.
            if (possibleTransition.kind() == 1) {
                // Kind 1: the span's position lies inside the box across its axis; a vertical span
                // uses the x range.
                Interval range = possibleSpan.isVertical() ? horizontalRange : verticalRange;
                if (range.contains(possibleSpan.position())) {
                    penalty = penaltyCost;
                }
            }

            // Kind 2: the span's interval reaches the box along its own axis, with EPSILON slack.
            if (possibleTransition.kind() == 2) {
                if (possibleSpan.interval().intersects(
                    possibleSpan.isVertical() ? verticalRange : horizontalRange, EPSILON)) {
                    penalty = penaltyCost;
                }
            }

            // Kind 3: the source vertex lies wholly inside the box across the predecessor span's
            // axis.
            if (possibleTransition.kind() == 3 && sourceNode.span() != null) {
                Vertex source = sourceNode.vertex();
                boolean startWithinBounds;
                Span predecessorSpan = sourceNode.span();
                if (predecessorSpan.isVertical()) {
                    startWithinBounds = horizontalRange.contains(source.minX()) &&
                        horizontalRange.contains(source.maxX());
                }
                else {
                    startWithinBounds = verticalRange.contains(source.minY()) &&
                        verticalRange.contains(source.maxY());
                }

                if (startWithinBounds) {
                    penalty = penaltyCost;
                }
            }
        }

        if (context().searchState().hasTarget()) {
            boolean incomingPathEnd =
                (turnBufferWidth > 0.0 || !Distance.ZERO.equals(endBuffer)) &&
                context().isTargetVertex(targetVertex) &&
                !hasEndConstraint(false) && endsBeforeThreshold(sourceNode, possibleTransition, possibleSpan);
            if (incomingPathEnd) {
                penalty += penaltyCost;
            }
        }
        
        addPenalty("minimal first/last segment length penalty", penalty, false);
        return penalty;
    }

    private boolean endsBeforeThreshold(PathNode sourceNode, Transition possibleTransition, Span possibleSpan) {
        // The threshold is the last-segment length plus the target buffer on the entry side; any
        // side other than BOTTOM, RIGHT or TOP uses the left buffer. For example, 10 plus bottom 5
        // gives 15.
        double threshold = turnBufferWidth;
        Side targetSide = possibleTransition.toSide();
        
        if (Side.BOTTOM.equals(targetSide)) {
            threshold += endBuffer.bottom;
        }
        else if (Side.RIGHT.equals(targetSide)) {
            threshold += endBuffer.right;
        }
        else if (Side.TOP.equals(targetSide)) {
            threshold += endBuffer.top;
        }
        else {
            threshold += endBuffer.left;
        }
        
        Transition lastTransition = possibleTransition;
        PathNode sn = sourceNode;

        // walk back over transitions of kind 0 to the last other transition
        while (sn != null && lastTransition != null && lastTransition.kind() == 0) {
            lastTransition = sn.transition();
            sn = sn.predecessor();
        }

        // Walking past the start measures from the start vertex.
        if (sn == null) {
            Vertex firstVertex = context().startVertex();
            Interval check = possibleSpan.isVertical() ? 
                new Interval(firstVertex.minX(), firstVertex.maxX()) :
                new Interval(firstVertex.minY(), firstVertex.maxY());

            return check.distanceTo(possibleSpan.position()) < threshold;
        }
        
        if (lastTransition != null) {
            switch (lastTransition.kind()) {
                case 1:
                case 3: {
                    Vertex cornerVertex = sn.vertex();
                    Interval check = possibleSpan.isVertical() ? 
                        new Interval(cornerVertex.minX(), cornerVertex.maxX()) :
                        new Interval(cornerVertex.minY(), cornerVertex.maxY());

                    // Kinds 1 and 3 count the corner vertex's full extent in addition to the gap.
                    return check.distanceTo(possibleSpan.position()) + check.length() < threshold;
                }

                case 2: {
                    Span predecessorSpan = sn.span();
                    // Kind 2 counts the predecessor span's length in addition to the gap.
                    return predecessorSpan.interval().distanceTo(possibleSpan.position()) +
                        predecessorSpan.length() < threshold;
                }
                
                default:
                    // Any other kind always counts as too short.
                    return true;
            }            
        }
        else {
            Vertex cornerVertex = sn.vertex();            
            Interval check = possibleSpan.isVertical() ? 
                new Interval(cornerVertex.minX(), cornerVertex.maxX()) :
                new Interval(cornerVertex.minY(), cornerVertex.maxY());
            
            return check.distanceTo(possibleSpan.position()) < threshold;
        }
    }

    /**
     * Reports whether the search state constrains the start side or the end side, as asked.
     */
    private boolean hasEndConstraint(boolean startSegment) {        
        SearchState finalState = context().searchState();
        return startSegment && finalState.isSourceConstrained() ||
            (!startSegment && finalState.isTargetConstrained());
    }
    
    public void addCandidateSegments(PathNode targetPredecessor,
        Vertex targetVertex, Span possibleSpan,
        List candidateSegments, TrackingContext context) {

        if (!active) {
            return;
        }
        
        boolean horizontal = !possibleSpan.isVertical();
        Span predecessorSpan = targetPredecessor.span();
        
        // Dirty or span-less predecessors get no extra candidates.
        if (targetPredecessor.isDirty()) {
            return;
        }        
        
        if (predecessorSpan == null) {
            return;
        }
        
        if (bufferWidth > 0.0 || !Distance.ZERO.equals(startBuffer)) {
            // When the target lies straight ahead and the span sits inside the box, a span joined
            // with the predecessor is offered, so the first run can pass beyond the box.
            boolean forks = Directions.sideTowards(
                targetPredecessor, targetVertex) ==
                targetPredecessor.side();
            boolean perpendicular = predecessorSpan.isVertical() == horizontal;

            if (forks &&
                (horizontal ? verticalRange : horizontalRange).contains(
                    possibleSpan.position()) &&
                !possibleSpan.interval().isWithin(predecessorSpan.interval())) {

                    Span proposedSpan = Span.join(predecessorSpan, possibleSpan);
                    if (proposedSpan == null) {
                        return;
                    }
                    candidateSegments.add(proposedSpan);                
            }
            
            // Clipped candidates are offered only for spans at right angles to the predecessor.
            if (!perpendicular) {
                return;
            }

            // Offers the part of the span that lies outside the box.
            Interval allowedRange = intersectRange(
                possibleSpan.interval(), horizontal ? horizontalRange : verticalRange);
            if (allowedRange != null) {
                candidateSegments.add(new Span(allowedRange.min(), 
                    allowedRange.max(), possibleSpan.position(), possibleSpan.isVertical()));
            }
        }
    }

    /**
     * Returns the part of the first range that lies outside the second one, or null.
     */
    private Interval intersectRange(Interval range1, Interval range2) {
        Interval overlap = null;        
        if (range1.intersects(range2, 1e-6) && !range1.isWithin(range2)) {
            if (range1.min() < range2.min()) {
                overlap = new Interval(range1.min(), range2.min());
            }
            else {
                overlap = new Interval(range2.max(), range1.max());
            }
        }
        
        return overlap;
    }

    /**
     * Operator 0 leaves the flag alone. A missing predecessor or span clears the flag, and a dirty
     * predecessor passes it on. A side change, spans that do not overlap or a predecessor
     * transition with bends starts a dirty run.
     */
    public void finishSegment(PathNode newSegment, TrackingContext context, byte operator) {
        if (operator == 0) {
            return;
        }

        PathNode predecessor = newSegment.predecessor();
        if (predecessor == null || predecessor.span() == null) {
            newSegment.setDirty(false);
            return;
        }
        if (predecessor.isDirty()) {
            newSegment.setDirty(true);
            return;
        }
        
        boolean fullCollision =
            predecessor.side() != newSegment.side() ||
            !predecessor.span().overlaps(newSegment.span()) ||
            predecessor.transition() != null &&
            predecessor.transition().bendCount() > 0;

        if (fullCollision) {
            newSegment.setDirty(true);
            return;
        }

        newSegment.setDirty(false);
    }
}
