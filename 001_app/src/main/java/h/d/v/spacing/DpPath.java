/*
 * Holds an ordered list of PathNode segments and a total cost. The package constructor turns one
 * search's SegmentRecords into nodes and leaves the cost at 0. build joins the paths of a route's
 * search states into one path: it adds bridging segments through extendPath, prices each link with
 * transitionCost, and shifts bend counts so that each transition carries the bends made before it.
 * The dirty flag is passed forward, so once it is set on a node, every later node carries it too.
 */
package h.d.v.spacing;

import diagram.graph.Edge;
import diagram.layout.Side;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A path made of {@link PathNode} segments together with its total cost.
 */
public class DpPath {
    /**
     * An ArrayList passed to the public constructor is kept without copying, so the caller,
     * segmentList and setSegment all work on the same list.
     */
    private final ArrayList segments;
    
    private final double cost;

    public DpPath(List segments, double cost) {        
        this.segments = (segments instanceof ArrayList) ?
            (ArrayList)segments : new ArrayList(segments);          
        this.cost = cost;
    }

    /**
     * Converts records to path segments.
     */
    DpPath(Edge targetEdge, ArrayList records) {
        // Paths built from records always report a total cost of 0.
        segments = new ArrayList();
        cost = 0.0;
        
        PathNode previousPathNode = null;
        Vertex lastVertex = null;
        
        int previousOp = 0;
        boolean first = true;
        for (SegmentRecord record : (ArrayList<SegmentRecord>) records) {
            // Zero-length records (below 1e-6) seen before any vertex become the start node. That
            // node becomes the first segment's predecessor but is never added to segments.
            if (lastVertex == null && record.range().length() < 1e-6) {
                lastVertex = record.vertex();
                previousPathNode = new PathNode(lastVertex);
                continue;
            }
            
            // Consecutive records on the same vertex collapse into one node.
            if (lastVertex != null && record.vertex() == lastVertex) {
                continue;
            }
            
            lastVertex = record.vertex();
            PathNode pathNode = new PathNode(record.vertex());
            pathNode.setPredecessor(previousPathNode);
            Side startSide = record.side();
            pathNode.setSide(startSide);
            
            // No transition on first node
            if (first) {
                // The first span is anchored at the range's max for BOTTOM or RIGHT and at its min
                // for LEFT or TOP. For example, a range of 5..9 on RIGHT gives 9.
                double corner = startSide != Side.LEFT && startSide != Side.TOP ? 
                    record.range().max() : record.range().min();
                Span startSpan = new Span(
                    record.extent(), corner, startSide.isVertical());
                pathNode.setSpan(startSpan);                
                
                first = false;
            }
            else {
                // Later nodes take their position from the vertex's entry border for the side, not
                // from the record's range.
                Border endBorder = Border.entryFor(startSide);
                Span nodeSpan = record.vertex().spanAt(endBorder);
                Span startSpan = new Span(record.extent(), 
                    nodeSpan.position(), nodeSpan.isVertical());

                pathNode.setSpan(startSpan);
                
                // A new segment starts if the previous one did or the side changed
                boolean startsNewSegment = previousPathNode.isDirty() ||
                    previousPathNode.side() != startSide;
                pathNode.setDirty(startsNewSegment);
                
                // previousOp, passed as the last argument, is the sum of the bendCount of every
                // earlier transition.
                Transition transition = new Transition(targetEdge, previousPathNode.vertex(), 
                    previousPathNode.span(), pathNode.span(),
                    previousPathNode.side(), pathNode.side(), previousOp);                    

                pathNode.setTransition(transition);
                previousOp += transition.bendCount();
            }

            previousPathNode = pathNode;
            segments.add(pathNode);
        }
    }

    /**
     * Constructs a path by joining the paths of the route's search states.
     *
     * @param route the route from which the path is built
     * @param context tracking context for the path
     * @param costFunction cost function in effect
     */
    static DpPath build(Route route, TrackingContext context, CostFunction costFunction) {
        List routeStates = route.searchStates();

        // An empty route gives null.
        if (routeStates.isEmpty()) {
            return null;
        }
        
        // A single state's path is returned as it is, without copying, and keeps that state's own
        // cost.
        if (routeStates.size() == 1) {
            return ((SearchState)routeStates.get(0)).path();
        }

        int segmentCount = 0;
        // First pass: any state without a path makes the whole result null, and the sizes set the
        // list capacity.
        for (int i = 0; i < routeStates.size(); i++) {
            SearchState searchState = (SearchState)routeStates.get(i);
            DpPath partialPath = searchState.path();
            if (partialPath == null) {
                return null;
            }
            segmentCount += partialPath.size();
        }        

        ArrayList fullPath = new ArrayList(segmentCount);
        
        PathNode previousSegment = null;
        double totalLength = 0.0;
        int previousOp = 0;
        
        // Once set, this flag marks every later copied node as dirty.
        boolean applyPrefixTransition = false;
        
        for (int stateIndex = 0; stateIndex < routeStates.size(); stateIndex++) {
            SearchState searchState = (SearchState)routeStates.get(stateIndex);
            DpPath stateFragment = searchState.path();
            
            int firstFragmentSegment = 0;
            // Linking is done only when a previous segment exists and the fragment has more than
            // one segment.
            boolean linkFragmentEnds = (previousSegment != null) && 
                stateFragment.size() > 1;
            Transition linkTransition = null;
            
            if (linkFragmentEnds) {
                previousSegment.linked = true;

                PathNode firstFragmentNode = stateFragment.segmentAt(firstFragmentSegment);
                firstFragmentNode.linked = true;
                // A first node without a predecessor is the fragment's start node, so it is
                // skipped and the link goes to the next node.
                if (firstFragmentNode.predecessor() == null) {
                    ++firstFragmentSegment;
                    firstFragmentNode = stateFragment.segmentAt(firstFragmentSegment);                    
                }

                boolean chainSplices = isSplice(searchState, 
                    (SearchState)routeStates.get(stateIndex - 1), previousSegment, firstFragmentNode);

                // On a splice, the fragment's first node stands in for the path's last node, so
                // that last node is dropped and linking resumes from its predecessor.
                if (chainSplices) {
                    fullPath.remove(fullPath.get(fullPath.size() - 1));
                    previousSegment = previousSegment.predecessor();
                }
                else {
                    // Bridging segments are added until the path reaches the vertex just before
                    // the fragment's first node. Each bridge resets the running bend count, cost
                    // and dirty state to those of the new node, because a node's cost is
                    // cumulative.
                    Vertex linkVertex = firstFragmentNode.predecessor().vertex();
                    
                    while (previousSegment.vertex() != linkVertex) {
                        previousSegment = extendPath(context, costFunction, 
                            route, previousSegment, linkVertex);
                        fullPath.add(previousSegment);
                        
                        previousOp = previousSegment.transition().totalBendCount();
                        totalLength = previousSegment.cost();
                        applyPrefixTransition = previousSegment.isDirty();
                    }
    
                    // The link transition runs from linkVertex into the fragment's first node. Its
                    // cost is added to the running length, and any bend it makes turns on the
                    // dirty flag.
                    linkTransition = new Transition(route,
                        linkVertex, previousSegment.span(), firstFragmentNode.span(),
                        previousSegment.side(), firstFragmentNode.side(), previousOp);
                    
                    previousOp = linkTransition.totalBendCount();
                    totalLength += transitionCost(context, route, linkTransition);
                    applyPrefixTransition |= linkTransition.bendCount() > 0;
                }
            }

            // Only the first copied node takes the link transition. The later nodes get copies of
            // their fragment transitions, with bend counts offset by previousOp.
            Transition previousTransition = linkTransition;
            for (int i = firstFragmentSegment; i < stateFragment.size(); i++) {
                PathNode stateFragmentNode = stateFragment.segmentAt(i);
                PathNode routeNode = new PathNode(stateFragmentNode.vertex());
                Span routeSpan = stateFragmentNode.span();
                routeNode.setSpan(routeSpan);
                routeNode.setSide(stateFragmentNode.side());
                // A fragment's node costs are local to the fragment, so the length gathered before
                // the fragment is added to each.
                routeNode.setCost(stateFragmentNode.cost() + totalLength);                
                applyPrefixTransition |= stateFragmentNode.isDirty();
                routeNode.setDirty(applyPrefixTransition);
                routeNode.setPredecessor(previousSegment);
                
                if (previousTransition != null) {
                    routeNode.setTransition(previousTransition);
                    previousTransition = null;
                }
                else {
                    Transition fragmentTransition = stateFragmentNode.transition();
                    if (fragmentTransition != null) {
                        routeNode.setTransition(new Transition(route, 
                            fragmentTransition.vertex(),
                            fragmentTransition.fromSpan(), 
                            fragmentTransition.toSpan(),
                            fragmentTransition.fromSide(), 
                            fragmentTransition.toSide(),
                            fragmentTransition.baseBendCount() + previousOp));
                    }
                }
                
                fullPath.add(routeNode);
                previousSegment = routeNode;                
            }
            totalLength += stateFragment.totalCost();
            // A fragment that ends on its start node has no transition and adds no bends.
            previousOp = previousSegment.transition() == null ? previousOp : previousSegment.transition().totalBendCount();
        }

        // The total is the last node's cumulative cost, not a sum over the fragments.
        return new DpPath(fullPath, previousSegment.cost());
    }
    
    
    /**
     * A splice needs a ShapeNode on either side of the boundary, the same vertex, coinciding spans
     * and equal sides.
     */
    private static boolean isSplice(SearchState searchState, 
        SearchState lastState, PathNode lastSegment, PathNode nextSegment) {
        
        if (searchState.source().node() instanceof ShapeNode ||
            lastState.target().node() instanceof ShapeNode) {
            if (nextSegment.vertex() == lastSegment.vertex()) {
                if (nextSegment.span().coincides(lastSegment.span()) &&
                    nextSegment.side().equals(lastSegment.side())) {
                    return true;
                }
            }
        }
                    
        return false;
    }

    /**
     * Returns the internal list, so changes to it change this path.
     */
    ArrayList segmentList() {
        return segments;
    }
    
    public double totalCost() {
        return cost;
    }

    public PathNode segmentAt(int index) {
        return (PathNode)segments.get(index);
    }

    public void setSegment(int index, PathNode segment) {
        segments.set(index, segment);
    }

    public int indexOfSegment(PathNode pathSegment) {
        return segments.indexOf(pathSegment);
    }
    
    /**
     * @return the number of segments in the path
     */
    public int size() {
        return segments.size();
    }

    /**
     * Writes ": " and then, for each segment, " << label [min max] (cost c)". Costs have at most
     * two decimals, and span bounds are written unformatted.
     */
    public String toString() {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(2);
        
        StringBuffer sb = new StringBuffer();
        sb.append(": ");
        
        for (int i = 0; i < segments.size(); i++) {
            PathNode segment = (PathNode)segments.get(i);
            
            sb.append(" << ").append(segment.vertex().label());
            Span segmentSpan = segment.span();
            
            if (segmentSpan != null) {
                sb.append(" [").append(segmentSpan.min()).append(" ").
                    append(segmentSpan.max()).append("]");
            }
            
            sb.append(" (cost ").append(format.format(segment.cost())).append(")");   
        }
        
        return sb.toString();
    }
    
    /**
     * Builds one bridging segment from previousSegment toward endVertex. Each side compares one
     * bound of the start vertex with the opposite bound of the end vertex, within 1e-6. The first
     * test that passes picks the same side, the next side or the previous side; if none passes,
     * the opposite side is used.
     */
    private static PathNode extendPath(TrackingContext context, CostFunction costFunction, 
        Route route, PathNode previousSegment, Vertex endVertex) {

        Vertex startVertex = previousSegment.vertex();
        Side lastSide = previousSegment.side();
        Span lastSpan = previousSegment.span();

        boolean sameSide = false;
        boolean nextSide = false;
        boolean previousSide = false;
        
        if (lastSide == Side.BOTTOM) {
            sameSide = startVertex.minY() >= endVertex.maxY() - 1e-6;
            nextSide = startVertex.maxX() <= endVertex.minX() + 1e-6;
            previousSide = startVertex.minX() >= endVertex.maxX() - 1e-6;
        }
        else if (lastSide == Side.LEFT) {
            sameSide = startVertex.maxX() <= endVertex.minX() + 1e-6;
            nextSide = startVertex.maxY() <= endVertex.minY() + 1e-6;
            previousSide = startVertex.minY() >= endVertex.maxY() - 1e-6;
        }
        else if (lastSide == Side.TOP) {
            sameSide = startVertex.maxY() <= endVertex.minY() + 1e-6;
            nextSide = startVertex.minX() >= endVertex.maxX() - 1e-6;
            previousSide = startVertex.maxX() <= endVertex.minX() + 1e-6;
        }
        else if (lastSide == Side.RIGHT) {
            sameSide = startVertex.minX() >= endVertex.maxX() - 1e-6;
            nextSide = startVertex.minY() >= endVertex.maxY() - 1e-6;
            previousSide = startVertex.maxY() <= endVertex.minY() + 1e-6;
        }

        Side joinSide;

        // order matters: retain the same side if possible
        if (sameSide) {
            joinSide = lastSide;
        }
        else if (nextSide) {
            joinSide = lastSide.next();
        }
        else if (previousSide) { 
            joinSide = lastSide.previous();
        }
        else {
            joinSide = lastSide.opposite();
        }

        Border exitBorder = Border.exitFor(joinSide);
        Border joinVertexBorder = Border.entryFor(joinSide);
        
        Span startSpan = startVertex.spanAt(exitBorder);
        Span endSpan = endVertex.spanAt(joinVertexBorder);
        // When the join side runs parallel to the last side, the exit span is widened by the last
        // span.
        if (lastSide.isVertical() == joinSide.isVertical()) {
            startSpan = Span.join(lastSpan, startSpan);
        }
        
        List neighbors = costFunction.neighbors(startVertex);
        Span joinSpan = null;
        
        Vertex joinVertex = null;
        double joinCost = Double.POSITIVE_INFINITY;
        
        // A candidate neighbour must lie toward joinSide, and its entry span must overlap the
        // start span.
        for (Iterator i = neighbors.iterator(); i.hasNext();) {
            Vertex potentialJoinVertex = (Vertex)i.next();
            if (joinSide != Directions.sideTowards(previousSegment, potentialJoinVertex)) {
                continue;
            }
            
            Span potentialEndSpan = potentialJoinVertex.spanAt(joinVertexBorder);
            if (!startSpan.overlaps(potentialEndSpan)) {
                continue;
            }
            
            Span openSpan = Span.join(startSpan, potentialEndSpan);
            // A span that also overlaps the destination bridges to it at cost 0, and the longest
            // such span wins.
            if (openSpan.overlaps(endSpan)) {
                // Bridged over the destination vertex.
                openSpan = Span.join(endSpan, openSpan);
                if (joinSpan == null || joinSpan.length() < openSpan.length()) {
                    joinVertex = potentialJoinVertex;
                    joinSpan = openSpan;
                    joinCost = 0.0;
                }
                continue;
            }

            // Otherwise the span is reduced to a single point at the end nearest the destination.
            // For example, an open span 0..10 with a destination of 15..20 gives the point 10,
            // with an offset of 5 as its cost.
            double joinSpanRemainder = openSpan.min() < endSpan.min() ?
                openSpan.max() : openSpan.min();

            Span preciseJoinSpan = new Span(joinSpanRemainder, 
                joinSpanRemainder, openSpan.position(), openSpan.isVertical());

            double midWidth = preciseJoinSpan.offsetTo(endSpan);
            // A point candidate replaces the current choice only if none exists yet, or if the
            // current one is also zero-length and farther away.
            if (joinSpan == null || 
                    joinSpan.length() == 0.0 && joinCost > midWidth) {
                joinVertex = potentialJoinVertex;
                joinSpan = preciseJoinSpan;
                joinCost = midWidth;
            }
        }
        
        int previousOp = previousSegment.transition() == null ? 0 : previousSegment.transition().totalBendCount();
        Transition transition = new Transition(route, startVertex,
            previousSegment.span(), joinSpan, 
            previousSegment.side(), joinSide, previousOp);
        
        PathNode pathSegment = new PathNode(joinVertex);
        pathSegment.setSpan(joinSpan);
        pathSegment.setSide(joinSide);
        // The cost is cumulative, the predecessor's cost plus this transition.
        pathSegment.setCost(previousSegment.cost() + transitionCost(
            context, route, transition));
        pathSegment.setDirty(previousSegment.isDirty() || transition.bendCount() > 0);
        pathSegment.setPredecessor(previousSegment);                
        pathSegment.setTransition(transition);
        return pathSegment;
    }

    /**
     * Cost is bendCount × bendCost plus distance / unitLength × distanceCost. For example, 1 bend,
     * distance 20, unit 10, bendCost 5 and distanceCost 2 give 5 + 2 × 2 = 9.
     */
    private static double transitionCost(TrackingContext context, 
        Route route, Transition transition) {
        Weights weights = route.settings().weights();
        double sizeRatio = transition.fromSpan().distanceTo(transition.toSpan()) / 
            context.unitLength();
        return transition.bendCount() * weights.bendCost() + 
            sizeRatio * weights.distanceCost();
    }
}
