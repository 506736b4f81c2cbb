package h.d.v.spacing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The cost side of the orthogonal router: the grid neighbours of each vertex and the cost terms,
 * which it drives through a setup, one search per edge, and the evaluation of candidate spans.
 */
public class CostFunction {
    private final Map<Vertex, List<Vertex>> neighbors = new HashMap<>();
    private final Map<String, CostTerm> terms = new LinkedHashMap<>();
    private TrackingContext context;

    /** A cost function with every cost term of the router. */
    public static CostFunction withAllPenalties(Spacer spacer) {
        CostFunction f = new CostFunction();
        f.terms.put("BendPenalty", new BendPenalty());
        f.terms.put("DistancePenalty", new DistancePenalty());
        f.terms.put("MinEdgePenalty", new MinEdgePenalty());
        f.terms.put("LabelCrossingPenalty", new LabelCrossingPenalty());
        f.terms.put("LabelCrossingPenalty2", new LabelCrossingPenalty2());
        f.terms.put("BoundaryFilter", new BoundaryFilter());
        f.terms.put("EndSegmentPenalty", new EndSegmentPenalty());
        f.terms.put("EdgeCostAdapter", new EdgeCostAdapter(spacer));
        return f;
    }

    /** Makes a and b grid neighbours of each other. */
    public void connect(Vertex a, Vertex b) {
        neighbors.computeIfAbsent(a, k -> new ArrayList<>()).add(b);
        neighbors.computeIfAbsent(b, k -> new ArrayList<>()).add(a);
    }

    public List neighbors(Vertex vertex) {
        List<Vertex> list = neighbors.get(vertex);
        return list != null ? list : Collections.emptyList();
    }

    public void setup(Setup setup) {
        for (CostTerm t : terms.values()) {
            t.attach(setup);
        }
    }

    /** Starts the search of one edge. */
    public void begin(TrackingContext c) {
        context = c;
        for (CostTerm t : terms.values()) {
            t.enter(c);
        }
    }

    /**
     * The cost each term puts on the candidate spans reached from node into vertex; limits holds a
     * per-candidate bound that some terms compare against.
     */
    public Map<String, double[]> evaluate(PathNode node, Vertex vertex, Span[] spans,
                                          Transition[] transitions, double[] limits) {
        Map<String, double[]> result = new LinkedHashMap<>();
        for (Map.Entry<String, CostTerm> e : terms.entrySet()) {
            double[] costs = new double[spans.length];
            e.getValue().evaluateStep(node, vertex, spans, transitions, costs, limits);
            result.put(e.getKey(), costs);
        }
        return result;
    }

    /** Each term's estimate of the cost still ahead of node. */
    public Map<String, Double> heuristic(PathNode node) {
        Map<String, Double> result = new LinkedHashMap<>();
        for (Map.Entry<String, CostTerm> e : terms.entrySet()) {
            result.put(e.getKey(), e.getValue().heuristicStep(node));
        }
        return result;
    }

    /** Each term's cost of node on its own. */
    public Map<String, Double> nodeCost(PathNode node) {
        Map<String, Double> result = new LinkedHashMap<>();
        for (Map.Entry<String, CostTerm> e : terms.entrySet()) {
            result.put(e.getKey(), e.getValue().nodeCostStep(node));
        }
        return result;
    }

    /** For each filter term: whether it allows node, and whether it blocks it. */
    public Map<String, boolean[]> filters(PathNode node) {
        Map<String, boolean[]> result = new LinkedHashMap<>();
        for (Map.Entry<String, CostTerm> e : terms.entrySet()) {
            if (e.getValue() instanceof BasePenalty) {
                BasePenalty p = (BasePenalty) e.getValue();
                result.put(e.getKey(), new boolean[] {p.allows(node), p.blocks(node)});
            }
        }
        return result;
    }

    /** Tells the path listeners of the search about a new node. */
    public void finishSegment(PathNode node, byte operator) {
        for (Object l : listeners()) {
            if (l instanceof PathListener) {
                ((PathListener) l).finishSegment(node, context, operator);
            }
        }
    }

    /** Extra candidate spans the segment listeners of the search propose. */
    public List<Span> candidates(PathNode predecessor, Vertex vertex, Span span) {
        List<Span> out = new ArrayList<>();
        for (Object l : listeners()) {
            if (l instanceof SegmentListener) {
                ((SegmentListener) l).addCandidateSegments(predecessor, vertex, span, out, context);
            }
        }
        return out;
    }

    /** The listeners of the search, each once although a term may register in two roles. */
    private List<Object> listeners() {
        return new ArrayList<Object>(new LinkedHashSet<Object>(context.listeners()));
    }

    public void pathChanged(DpPath path) {
        for (CostTerm t : terms.values()) {
            t.pathChangedStep(path);
        }
    }

    /** Ends the search of the current edge. */
    public void end() {
        for (CostTerm t : terms.values()) {
            t.leave();
        }
    }

    /** Ends the setup; the terms drop what they kept. */
    public void finish() {
        for (CostTerm t : terms.values()) {
            t.detach();
        }
        context = null;
    }

    /** Joins the paths of the route's legs into one path. */
    public DpPath assemble(Route route, TrackingContext c) {
        return DpPath.build(route, c, this);
    }
}
