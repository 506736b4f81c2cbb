/*
 * Shared setup for the spacing tests. It builds the four cells, the weights and cost model, a
 * search state from the source shape in v1 to the target shape in v2, and the tracking context
 * that ties them to a routing layout. It also holds a CostFunction with all penalties, whose cells
 * are chained v1-v2-v3-v4.
 */
package h.d.v.spacing;

import diagram.layout.NodeBox;

/** Four 10x10 routing cells in a row and the context of a search from v1 to v2. */
class Fixture {
    final Vertex v1 = new Vertex("v1", 0, 0, 10, 10);
    final Vertex v2 = new Vertex("v2", 10, 0, 10, 10);
    final Vertex v3 = new Vertex("v3", 20, 0, 10, 10);
    final Vertex v4 = new Vertex("v4", 30, 0, 10, 10);
    final Weights weights = new Weights();
    final CostModel costModel = new CostModel(weights);
    final Setup setup = new Setup(weights, new SpacingLimiter(2, 0));
    final ShapeNode source = new ShapeNode(1);
    final ShapeNode target = new ShapeNode(2);
    final diagram.layout.Graph graph = new diagram.layout.Graph();
    final LandmarkIndex landmarks = new LandmarkIndex();
    final SearchState state = new SearchState(new SearchState.End(source, v1.bounds()),
        new SearchState.End(target, v2.bounds()));
    final TrackingContext context;
    final CostFunction costs = CostFunction.withAllPenalties(new Spacer(new LayoutSource(), null));

    Fixture() {
        // The node boxes match v1 and v2 exactly, so the source and target shapes sit in the
        // search's start and end cells.
        graph.setNodeBox(source, new NodeBox(0, 0, 10, 10));
        graph.setNodeBox(target, new NodeBox(10, 0, 10, 10));
        context = new TrackingContext(setup, costModel,
            new RoutingLayout(graph, landmarks, new diagram.geom.Rectangle2(0, 0, 40, 10)), state, v1, v2);
        costs.connect(v1, v2);
        costs.connect(v2, v3);
        costs.connect(v3, v4);
    }

    /** A node in v1 that entered from the left on x = 5, rows 2..8. */
    PathNode start() {
        PathNode n = new PathNode(v1);
        n.setSide(diagram.layout.Side.LEFT);
        n.setSpan(new Span(2, 8, 5, true));
        n.setLink("edge");
        return n;
    }

    /**
     * Makes one transition per span, each into v2 from the given node's span and side; sides must
     * have at least as many entries as spans.
     */
    Transition[] transitions(PathNode from, Span[] spans, diagram.layout.Side... sides) {
        Transition[] t = new Transition[spans.length];
        for (int i = 0; i < spans.length; i++) {
            t[i] = new Transition((diagram.graph.Edge) null, v2, from.span(), spans[i], from.side(), sides[i], 0);
        }
        return t;
    }
}
