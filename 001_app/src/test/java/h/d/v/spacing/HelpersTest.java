/*
 * Tests the router's sorting and tracking helpers on small hand-made inputs: segment lookup and
 * ordering, scored segment sorting, landmark-based edge ordering and the node walk along a chain
 * of edges.
 */
package h.d.v.spacing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class HelpersTest {

    @Test
    void routerPartsSortAndTrackThroughTheirHelpers() {
        SegmentIndex index = new SegmentIndex();
        Segment s1 = new Segment("a", 5);
        Segment s2 = new Segment("b", 2);
        // A lone candidate equal in name and value to s1 gives back s1 itself; between two
        // candidates scored 2, the first one, s2, is returned.
        assertSame(s1, index.nearest(s1, Arrays.asList(new Segment("a", 5))));
        assertSame(s2, index.nearest(s1, Arrays.asList(s2, new Segment("c", 2))));
        Map<Segment, Integer> pos = new HashMap<>();
        pos.put(s1, 1);
        pos.put(s2, 3);
        List<Segment> segs = new ArrayList<>(Arrays.asList(s1, s2));
        index.sortByPosition(segs, pos);
        // The map gives s1 position 1 and s2 position 3, and the sorted list puts s2 first.
        assertEquals(Arrays.asList(s2, s1), segs);

        List<ScoredSegment> scored = new ArrayList<>(Arrays.asList(new ScoredSegment("x", 7), new ScoredSegment("y", 2)));
        new SegmentSearch().sort(scored);
        assertEquals("[y@2.0, x@7.0]", scored.toString());

        diagram.graph.Node n0 = new diagram.graph.Node(0);
        diagram.graph.Node n1 = new diagram.graph.Node(1);
        diagram.graph.Node n2 = new diagram.graph.Node(2);
        LandmarkIndex landmarks = new LandmarkIndex();
        landmarks.addLandmark(n0);
        landmarks.addLandmark(n1);
        diagram.graph.Edge both = new diagram.graph.Edge(n0, n1);
        diagram.graph.Edge one = new diagram.graph.Edge(n2, n0);
        List<diagram.graph.Edge> edges = new ArrayList<>(Arrays.asList(both, one));
        new Landmarks().sortByLandmarkEnds(edges, landmarks);
        // one has a single landmark end, n0, while both has two, and one comes first.
        assertEquals(Arrays.asList(one, both), edges);

        // Starting at n0, the walk follows each edge to its far node, giving one node more than
        // there are edges.
        assertEquals(Arrays.asList(n0, n1, n2), new PathSearch().nodesOf(n0, Arrays.asList(both, new diagram.graph.Edge(n1, n2))));
    }
}
