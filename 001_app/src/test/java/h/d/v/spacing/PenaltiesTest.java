/*
 * Tests the penalties and filters of the full CostFunction against the fixture. Each test sets
 * weights or cell attributes and calls setup and then begin on the context. It then reads
 * per-candidate cost arrays by penalty name from evaluate, or filter flags from filters. The
 * shared spans are four candidate positions in v2.
 */
package h.d.v.spacing;

import static diagram.layout.Side.LEFT;
import static diagram.layout.Side.RIGHT;
import static diagram.layout.Side.TOP;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class PenaltiesTest {
    /**
     * The candidates are x 20 over rows 2..8, position 10 over 10..20 with the flag false, x 20
     * over rows 0..1, and x 10 over rows 2..8.
     */
    private final Span[] spans = {
        new Span(2, 8, 20, true), new Span(10, 20, 10, false), new Span(0, 1, 20, true), new Span(2, 8, 10, true)};
    private final double[] limits = {100, 100, 100, 100};

    @Test
    void eachPenaltyPutsItsCostOnTheCandidates() {
        Fixture f = new Fixture();
        f.weights.labelWeight = 2;
        f.weights.bendWeight = 5;
        f.weights.edgeWeight = 3;
        f.costModel.crossingWeight = 1;
        f.costModel.minimalSegmentLengthPenalty = 4;
        f.costModel.minimalFirstSegmentLength = 3;
        // v1 lists the target shape under BEND_NODES, and v2 carries node weights 0.5 and 1.5, one
        // label weight, two labels and one taken span.
        f.v1.setAttribute(AllowedKey.BEND_NODES, Collections.singletonList(f.target));
        f.v2.setAttribute(AllowedKey.WEIGHTS, Arrays.asList(0.5, 1.5));
        f.v2.setAttribute(AllowedKey.LABEL_WEIGHTS, Collections.singletonList(1.0));
        f.v2.setAttribute(AllowedKey.LABELS, Arrays.asList("L2", "L3"));
        f.v2.setReachability(reachability(new Span(0, 10, 19, true)));
        f.context.setCurrentSegment(new ScoredSegment("edge", 0));
        f.costs.setup(f.setup);
        f.costs.begin(f.context);
        PathNode start = f.start();
        // The sides LEFT, TOP, LEFT and RIGHT give transition kinds 0 to 3, in order.
        Transition[] t = f.transitions(start, spans, LEFT, TOP, LEFT, RIGHT);
        assertArrayEquals(new byte[] {0, 1, 2, 3}, new byte[] {t[0].kind(), t[1].kind(), t[2].kind(), t[3].kind()});

        Map<String, double[]> c = f.costs.evaluate(start, f.v2, spans, t, limits);
        // Only the kind-0 transition costs no bend; every other candidate pays the bendWeight of
        // 5.
        assertArrayEquals(new double[] {0, 5, 5, 5}, c.get("BendPenalty"));
        // The edge weight 3 falls on candidates 0 and 2, both at x 20.
        assertArrayEquals(new double[] {3, 0, 3, 0}, c.get("MinEdgePenalty"));
        // (0.5 + 1.5) * 2 for node labels, 1 * 2 for edge labels
        assertArrayEquals(new double[] {4, 4, 4, 4}, c.get("LabelCrossingPenalty"));
        assertArrayEquals(new double[] {2, 2, 2, 2}, c.get("LabelCrossingPenalty2"));
        // a turn whose position lies inside the widened source bounds is too short a first segment
        assertArrayEquals(new double[] {0, 4, 4, 4}, c.get("EndSegmentPenalty"));
        assertArrayEquals(new double[4], c.get("EdgeCostAdapter"));
        // straight on from x 5 to x 20 is 15 away (scale 1, one node)
        assertEquals(15, c.get("DistancePenalty")[0], 1e-9);
        // evaluate leaves entries in the context's trace.
        assertFalse(f.context.trace().isEmpty());
        // inside the widened source range the end-segment penalty offers the straight continuation
        assertEquals("[x=12.0 [2.0, 8.0]]", f.costs.candidates(start, f.v2, new Span(0, 10, 12, true)).toString());
        // The tests run setup, begin, evaluate, end and finish in this order.
        f.costs.end();
        f.costs.finish();
    }

    @Test
    void boundaryFilterAllowsOnlyNodesInsideTheTouchingEndVertex() {
        Fixture f = new Fixture();
        // Only the target shape is allowed in v2, which covers rows 0..10: span 2..8 fits, but
        // 2..18 does not.
        f.v2.setAttribute(AllowedKey.TARGET_NODES, Collections.singletonList(f.target));
        f.costs.setup(f.setup);
        f.costs.begin(f.context);
        PathNode inside = new PathNode(f.v2);
        inside.setSide(LEFT);
        inside.setSpan(new Span(2, 8, 10, true));
        PathNode outside = new PathNode(f.v2);
        outside.setSide(LEFT);
        outside.setSpan(new Span(2, 18, 10, true));
        assertTrue(f.costs.filters(inside).get("BoundaryFilter")[0]);
        assertFalse(f.costs.filters(outside).get("BoundaryFilter")[0]);
        // a blocked predecessor carries over on operator 1
        outside.setBlocked(true);
        inside.setPredecessor(outside);
        inside.setTransition(f.transitions(outside, new Span[] {inside.span()}, LEFT)[0]);
        f.costs.finishSegment(inside, (byte) 1);
        assertTrue(f.costs.filters(inside).get("BoundaryFilter")[1]);
    }

    @Test
    void minEdgePenaltyWorksWithoutRulesAndWithFifteenUncoveredStraightCandidates() {
        Fixture f = new Fixture();
        f.weights.edgeWeight = 3;
        f.costModel.crossingWeight = 1;
        f.costs.setup(f.setup);
        f.costs.begin(f.context);
        PathNode start = f.start();
        // Fifteen straight candidates at x 20, 19.9 and down to 18.6, all entering LEFT over rows
        // 3..7 with no AllowedKey attributes set, still get one cost each, and the first is 0.
        Span[] many = new Span[15];
        diagram.layout.Side[] sides = new diagram.layout.Side[15];
        for (int i = 0; i < 15; i++) {
            many[i] = new Span(3, 7, 20 - i * 0.1, true);
            sides[i] = LEFT;
        }
        double[] big = new double[15];
        Arrays.fill(big, 100);
        double[] c = f.costs.evaluate(start, f.v2, many, f.transitions(start, many, sides), big).get("MinEdgePenalty");
        assertEquals(15, c.length);
        assertEquals(0, c[0]);
    }

    @Test
    void labelCrossingPenalty2KeepsTheCostWhenALandmarkEdgeMeetsAVertexWithoutLabels() {
        Fixture f = new Fixture();
        f.weights.labelWeight = 2;
        f.v2.setAttribute(AllowedKey.LABEL_WEIGHTS, Arrays.asList(1.0, 0.5));
        diagram.graph.Edge edge = new diagram.graph.Edge(f.source, f.target);
        f.context.setEdge(edge);
        f.landmarks.setGroup(edge, "group");
        f.costs.setup(f.setup);
        f.costs.begin(f.context);
        PathNode start = f.start();
        double[] c = f.costs.evaluate(start, f.v2, new Span[] {spans[0]},
            f.transitions(start, new Span[] {spans[0]}, LEFT), new double[] {100}).get("LabelCrossingPenalty2");
        // 3 equals v2's label weights (1.0 + 0.5) times labelWeight 2; the cost is kept although
        // the edge belongs to a landmark group.
        assertEquals(3, c[0]);
    }

    /**
     * Builds a Reachability holding one taken span.
     */
    private static Reachability reachability(Span taken) {
        Reachability r = new Reachability(2);
        r.addTaken(taken);
        return r;
    }
}
