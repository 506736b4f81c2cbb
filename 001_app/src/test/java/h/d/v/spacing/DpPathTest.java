/*
 * Tests how DpPath is put together. CostFunction.assemble joins the search legs queued in a Route
 * into one path with running costs and predecessor links, and DpPath can also be built from
 * SegmentRecords. The helpers build legs of PathNodes over the fixture's four cells in a row.
 */
package h.d.v.spacing;

import static diagram.layout.Side.LEFT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class DpPathTest {
    private final Fixture f = new Fixture();

    /**
     * Every node enters on LEFT over rows 2..8 at position x; with a predecessor it also gets a
     * transition from the predecessor's vertex and span into this node's span.
     */
    private PathNode node(Vertex v, double x, PathNode pred, double cost) {
        PathNode n = new PathNode(v);
        n.setSide(LEFT);
        n.setSpan(new Span(2, 8, x, true));
        n.setCost(cost);
        if (pred != null) {
            n.setPredecessor(pred);
            n.setTransition(new Transition((diagram.graph.Edge) null, pred.vertex(), pred.span(), n.span(), LEFT, LEFT, 0));
        }
        return n;
    }

    /**
     * Both ends take v1's bounds, and the leg's path cost is the cost of its last node, so nodes
     * must be passed in path order.
     */
    private SearchState leg(Object from, Object to, PathNode... nodes) {
        SearchState s = new SearchState(new SearchState.End(from, f.v1.bounds()), new SearchState.End(to, f.v1.bounds()));
        s.setPath(new DpPath(Arrays.asList(nodes), nodes[nodes.length - 1].cost()));
        return s;
    }

    @Test
    void joinsLegsVertexByVertexWithCumulativeCosts() {
        Route route = new Route(f.weights);
        PathNode a0 = node(f.v1, 5, null, 0);
        PathNode b0 = node(f.v3, 25, null, 0);
        // The first leg reaches v2 at cost 5 and the second runs from v3 to v4 at cost 5; neither
        // leg touches the other's cells.
        route.addState(leg(new diagram.graph.Node(5), new diagram.graph.Node(6), a0, node(f.v2, 10, a0, 5)));
        route.addState(leg(new diagram.graph.Node(6), new diagram.graph.Node(7), b0, node(f.v4, 30, b0, 5)));
        DpPath path = f.costs.assemble(route, f.context);
        // v2 -> v3 is bridged (distance 10), then linked to v4 (distance 10)
        assertEquals(4, path.size());
        assertEquals(30, path.totalCost());
        assertSame(f.v3, path.segmentAt(2).vertex());
        // 15 is the first leg's 5 plus the bridge of 10, so costs keep running across the join
        // instead of restarting at the second leg.
        assertEquals(15, path.segmentAt(2).cost());
        assertEquals(2, path.indexOfSegment(path.segmentAt(2)));
        // Predecessor links follow the assembled order, so the v4 segment points back to the
        // joined v3 segment.
        assertSame(path.segmentAt(2), path.segmentAt(3).predecessor());
    }

    @Test
    void aLegOfOneNodeAddsNoBends() {
        Route route = new Route(f.weights);
        PathNode b0 = node(f.v2, 10, null, 0);
        // The one-node leg ends on v2, where the next leg starts, and the result holds just two
        // segments whose join adds no bend.
        route.addState(leg(new diagram.graph.Node(5), new diagram.graph.Node(6), node(f.v2, 10, null, 0)));
        route.addState(leg(new diagram.graph.Node(6), new diagram.graph.Node(7), b0, node(f.v3, 20, b0, 10)));
        DpPath path = f.costs.assemble(route, f.context);
        assertEquals(2, path.size());
        assertEquals(0, path.segmentAt(1).transition().baseBendCount());
    }

    @Test
    void aSplicedEndIsDroppedAndNotLinkedTo() {
        Route route = new Route(f.weights);
        PathNode a0 = node(f.v1, 5, null, 0);
        PathNode b0 = node(f.v1, 5, null, 0);
        route.addState(leg(f.source, f.target, a0, node(f.v2, 10, a0, 5)));
        PathNode b1 = node(f.v2, 10, b0, 5);
        // Both legs meet at the fixture's target node and the second leg repeats v1 and v2, yet
        // the result has three segments, with the second linked back to the first.
        route.addState(leg(f.target, new diagram.graph.Node(7), b0, b1, node(f.v3, 20, b1, 10)));
        DpPath path = f.costs.assemble(route, f.context);
        assertEquals(3, path.size());
        assertSame(path.segmentAt(0), path.segmentAt(1).predecessor());
    }

    @Test
    void buildsFromRecordsWithTransitionsOnAllButTheFirst() {
        ArrayList records = new ArrayList();
        records.add(new SegmentRecord(f.v1, new Interval(5, 10), new Interval(2, 8), LEFT));
        records.add(new SegmentRecord(f.v2, new Interval(10, 20), new Interval(2, 8), LEFT));
        // The first record gets no transition, and each segment's span is placed at the start of
        // its first interval, 5 and 10.
        DpPath path = new DpPath(null, records);
        assertNull(path.segmentAt(0).transition());
        assertEquals(5, path.segmentAt(0).span().position());
        assertEquals(10, path.segmentAt(1).span().position());
        assertEquals(0, path.segmentAt(1).transition().kind());
        List empty = new ArrayList();
        // An empty route builds no path at all, while an empty node list gives an empty path.
        assertNull(DpPath.build(new Route(f.weights), f.context, f.costs));
        assertEquals(0, new DpPath(empty, 0).size());
    }
}
