/*
 * Holds the search state for routing one edge. The constructor fixes the inputs: setup, cost
 * model, layout, search state and the start and end vertices. The mutable parts are the visited
 * set, a target set seeded with the end vertex, the routed edges with their paths, a replaceable
 * label map and the cost trace. Segments and PathTable are inner views created fresh on each call.
 * They read the enclosing context's current segment and path map, so they see changes made after
 * they were handed out.
 */
package h.d.v.spacing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The state of the search for one edge: its ends, the cost settings, what the search has seen and
 * the listeners and cost trace of the cost terms.
 */
public class TrackingContext {
    private final Setup setup;
    private final CostModel costModel;
    private final RoutingLayout layout;
    private final SearchState searchState;
    private final Vertex start;
    private final Vertex end;
    private final List listeners = new ArrayList();
    private final List<String> trace = new ArrayList<>();
    /**
     * Membership only; isVisited and isHandled both read this set, and markVisited on a vertex
     * already present changes nothing.
     */
    private final Set<Vertex> visited = new HashSet<>();
    /**
     * More targets can be added, so a search can finish at any of several vertices, not only the
     * end.
     */
    private final Set<Vertex> targets = new HashSet<>();
    private final List<h.r.Edge> routedEdges = new ArrayList<>();
    /**
     * Keyed by edge; adding the same edge again replaces its path here while routedEdges gets a
     * second entry.
     */
    private final Map<h.r.Edge, DpPath> paths = new HashMap<>();
    private LabelMap labels = new LabelMap();
    private ScoredSegment current;
    private diagram.graph.Edge edge;
    /**
     * Starts at 1, so any share of distance cost divided by it is left whole until setNodeCount is
     * called.
     */
    private double nodeCount = 1;
    private double unitLength = 1;

    public TrackingContext(Setup setup, CostModel costModel, RoutingLayout layout,
                           SearchState searchState, Vertex start, Vertex end) {
        this.setup = setup;
        this.costModel = costModel;
        this.layout = layout;
        this.searchState = searchState;
        this.start = start;
        this.end = end;
        // Seeded here so isTargetVertex(end) holds from the start without a separate
        // addTargetVertex call.
        targets.add(end);
    }

    public CostModel getCostModel() {
        return costModel;
    }

    public CostModel costModel() {
        return costModel;
    }

    public Setup.Config getConfig() {
        return setup.getConfig();
    }

    public LabelIndex getLabelIndex() {
        return labels;
    }

    public LabelMap getLabels() {
        return labels;
    }

    public void setLabels(LabelMap labels) {
        this.labels = labels;
    }

    public boolean isVisited(Vertex vertex) {
        return visited.contains(vertex);
    }

    public boolean isHandled(Vertex vertex) {
        return isVisited(vertex);
    }

    public void markVisited(Vertex vertex) {
        visited.add(vertex);
    }

    /**
     * Each call builds a new inner view; its getCurrent reads the context's field at the time it
     * is asked, so it returns whatever setCurrentSegment set last, or null before the first call.
     */
    public Segments getSegments() {
        return new Segments();
    }

    public void setCurrentSegment(ScoredSegment segment) {
        this.current = segment;
    }

    public diagram.graph.Edge getEdge() {
        return edge;
    }

    public void setEdge(diagram.graph.Edge edge) {
        this.edge = edge;
    }

    public RoutingLayout getLayout() {
        return layout;
    }

    /** The vertex the search heads for. */
    public Vertex getVertex() {
        return end;
    }

    public SearchState getSearchState() {
        return searchState;
    }

    public SearchState searchState() {
        return searchState;
    }

    /** The number of path nodes that distance costs are shared out over. */
    public double getNodeCount() {
        return nodeCount;
    }

    public void setNodeCount(double nodeCount) {
        this.nodeCount = nodeCount;
    }

    public Vertex startVertex() {
        return start;
    }

    public Vertex endVertex() {
        return end;
    }

    public List listeners() {
        return listeners;
    }

    public boolean isTargetVertex(Vertex vertex) {
        return targets.contains(vertex);
    }

    public void addTargetVertex(Vertex vertex) {
        targets.add(vertex);
    }

    /** A cursor over the edges routed so far. */
    public h.r.EdgeCursor getCursor() {
        // The h.r cursor keeps the list it is given without copying, so edges added with
        // addRoutedEdge during a walk are still reached.
        return new h.r.EdgeCursor(routedEdges);
    }

    public void addRoutedEdge(h.r.Edge edge, DpPath path) {
        routedEdges.add(edge);
        paths.put(edge, path);
    }

    public PathTable getPathTable() {
        // Returns null from pathOf for an edge never passed to addRoutedEdge.
        return new PathTable();
    }

    public double unitLength() {
        return unitLength;
    }

    public void setUnitLength(double unitLength) {
        this.unitLength = unitLength;
    }

    /** Cost entries "name=value" (with " (heuristic)" where so) in the order they were traced. */
    public List<String> trace() {
        return trace;
    }

    /**
     * For example, name "bend", value 2.0 and heuristic true append "bend=2.0 (heuristic)"; with
     * heuristic false it appends "bend=2.0".
     */
    void addTrace(String name, double value, boolean heuristic) {
        trace.add(name + "=" + value + (heuristic ? " (heuristic)" : ""));
    }

    public final class Segments {
        public ScoredSegment getCurrent() {
            return current;
        }
    }

    public final class PathTable {
        public DpPath pathOf(h.r.Edge edge) {
            return paths.get(edge);
        }
    }
}
