package app.layout.ordering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import app.graph.Edge;
import app.graph.Node;
import app.layout.LayoutGraph;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * Tests the ordering step, which places a pivot's neighbours into the segments of a layer and
 * sorts edges by the positions of their targets. graph() builds ten nodes: node 0 points to nodes
 * 1–5, and both 1 and 6 point to 7. LEVELS puts node 0 at level 0, node 7 at level 2 and the rest
 * at level 1. The quiet callback ignores every notification, so only the moved-edge lambda and
 * getExtraEdges show side effects. byIndex is handed to Ordering as its node comparator.
 */
class OrderingTest {
    private final SegmentCallback quiet = new SegmentCallback() {
        public void onEnter(LayoutGraph g, NodeInfos i) { }
        public void onLeave(LayoutGraph g, NodeInfos i) { }
        public void onEdgeAdded(LayoutGraph g, NodeInfos i, Edge e) { }
    };
    private final Comparator<Node> byIndex = Comparator.comparingInt(Node::getIndex);

    /** Nodes: 0 a (level 0), 1 p (pivot), 2 b, 3 c, 4 d, 5 t, 6 u (level 1), 7 e (level 2), 8 x, 9 y. */
    private LayoutGraph graph() {
        LayoutGraph g = new LayoutGraph();
        for (int i = 0; i < 10; i++) {
            g.createNode();
        }
        for (int t : new int[] {1, 2, 3, 4, 5}) {
            g.createEdge(g.getNode(0), g.getNode(t));
        }
        g.createEdge(g.getNode(1), g.getNode(7));
        g.createEdge(g.getNode(6), g.getNode(7));
        return g;
    }

    private static final int[] LEVELS = {0, 1, 1, 1, 1, 1, 1, 2, 1, 1};

    @Test
    void balancesSidesAndMovesTopAndBottomNodesToNeighbourSegments() {
        LayoutGraph g = graph();
        Ordering ordering = new Ordering(new NodeInfos(g, LEVELS, new int[] {0, 1, 1, 1, 1, 1, 1, 0, 0, 2}), byIndex, quiet);
        Layer layer = new Layer();
        // Segments are added left to right: segment 0 holds x, segment 1 holds the pivot p, and a
        // further segment 0 holds y, so layer.get(2) is y's segment.
        layer.addSegment(0).add(g.getNode(8));
        layer.addSegment(1).add(g.getNode(1));
        layer.addSegment(0).add(g.getNode(9));
        List<Edge> moved = new ArrayList<>();
        // t ends up in the first segment and u in the last, while b, c and d stay in the pivot's
        // segment. Three edges are reported as moved.
        ordering.balance(g, g.getNode(1), layer, nodes(g, 2, 3, 4), nodes(g), nodes(g, 5), nodes(g, 6),
            nodes(g, 3), true, (graph, edge) -> moved.add(edge));
        // c (3) is fixed and stays left, so it goes after the pivot; b and d move to the right side.
        assertEquals("[n8, n5]", layer.get(0).getNodes().toString());
        assertEquals("[n2, n4, n1, n3]", layer.get(1).getNodes().toString());
        assertEquals("[n9, n6]", layer.get(2).getNodes().toString());
        assertEquals(3, moved.size());
        // u now counts as being in the pivot's segment 1, after its target's segment 0.
        assertEquals(1, ordering.getExtraEdges().size());
    }

    @Test
    void withoutReversedSideNodesAreAppendedAndNobodyHearsOfIt() {
        LayoutGraph g = graph();
        // Every node gets the same value in the second array here, and the reversed flag is false.
        Ordering ordering = new Ordering(new NodeInfos(g, LEVELS, new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0}), byIndex, quiet);
        Layer layer = new Layer();
        layer.addSegment(0).add(g.getNode(1));
        List<Edge> moved = new ArrayList<>();
        ordering.balance(g, g.getNode(1), layer, nodes(g), nodes(g, 2, 3), nodes(g), nodes(g),
            nodes(g), false, (graph, edge) -> moved.add(edge));
        // one of the two right nodes moves left: right 2 + 1 edge, left 0 + 1 edge
        assertEquals("[n1, n3, n2]", layer.get(0).getNodes().toString());
        // When nothing changes segment, no moved edge is reported and getExtraEdges stays null.
        assertEquals(0, moved.size());
        assertNull(ordering.getExtraEdges());
    }

    @Test
    void sortsEdgesByTargetPositionAndLevellessTargetsThroughSiblingSources() {
        LayoutGraph g = graph();
        Ordering ordering = new Ordering(new NodeInfos(g, LEVELS, new int[10]), byIndex, quiet);
        List<Edge> edges = new ArrayList<>();
        for (app.graph.EdgeCursor c = g.getNode(0).edges(); c.ok(); c.next()) {
            edges.add(c.current());
        }
        // The edges are reversed first so that the sort cannot just keep insertion order, and it
        // has to restore target order n1 to n5.
        Collections.reverse(edges);
        assertEquals("[n0->n1, n0->n2, n0->n3, n0->n4, n0->n5]", ordering.sortEdges(edges, LEVELS).toString());

        // e (7) has no level: p->e and u->e are compared through their sibling's source.
        int[] levels = LEVELS.clone();
        // A level of -1 marks e as having no level.
        levels[7] = -1;
        // pe starts as p's first edge and is then replaced by the edge into e, which it finds
        // among p's edges.
        Edge pe = g.getNode(1).edges().current();
        for (app.graph.EdgeCursor c = g.getNode(1).edges(); c.ok(); c.next()) {
            if (c.current().getTarget() == g.getNode(7)) {
                pe = c.current();
            }
        }
        Edge ue = g.getNode(6).edges().first();
        // Given as [pe, ue], the pair comes back as [ue, pe].
        assertEquals(Arrays.asList(ue, pe), ordering.sortEdges(Arrays.asList(pe, ue), levels));
    }

    private static List<Node> nodes(LayoutGraph g, int... indices) {
        // Turns indices into nodes in the order given; with no indices the list is empty, which
        // the tests use for sides that hold no nodes.
        List<Node> list = new ArrayList<>();
        for (int i : indices) {
            list.add(g.getNode(i));
        }
        return list;
    }
}
