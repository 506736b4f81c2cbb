package h.d.v.spacing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class HelpersTest {

    @Test
    void smallRoutingHelpers() {
        Segment s1 = new Segment("a", 5);
        NearestSegmentTracker tracker = new NearestSegmentTracker(s1);
        tracker.update(new Segment("a", 5));
        assertEquals(1, NearestSegmentTracker.stateOf(tracker));
        assertSame(s1, NearestSegmentTracker.nearestOf(tracker));
        Segment s2 = new Segment("b", 2);
        tracker.update(s2);
        assertEquals(2, NearestSegmentTracker.stateOf(tracker));
        assertSame(s2, NearestSegmentTracker.nearestOf(tracker));

        List<ScoredSegment> scored = new ArrayList<>(Arrays.asList(new ScoredSegment("x", 7), new ScoredSegment("y", 2)));
        scored.sort(new ScoredValueComparator(new SegmentSearch()));
        assertEquals("[y@2.0, x@7.0]", scored.toString());

        Map<Segment, Integer> pos = new HashMap<>();
        pos.put(s1, 1);
        pos.put(s2, 3);
        List<Segment> segs = new ArrayList<>(Arrays.asList(s1, s2));
        segs.sort(new DescendingPositionComparator(new SegmentIndex(), pos));
        assertEquals(Arrays.asList(s2, s1), segs);

        diagram.graph.Node n0 = new diagram.graph.Node(0);
        diagram.graph.Node n1 = new diagram.graph.Node(1);
        diagram.graph.Node n2 = new diagram.graph.Node(2);
        LandmarkIndex landmarks = new LandmarkIndex();
        landmarks.addLandmark(n0);
        landmarks.addLandmark(n1);
        diagram.graph.Edge both = new diagram.graph.Edge(n0, n1);
        diagram.graph.Edge one = new diagram.graph.Edge(n2, n0);
        List<diagram.graph.Edge> edges = new ArrayList<>(Arrays.asList(both, one));
        edges.sort(new LandmarkCountComparator(new Landmarks(), landmarks));
        assertEquals(Arrays.asList(one, both), edges);

        h.r.Node r0 = new h.r.Node(0);
        h.r.Node r1 = new h.r.Node(1);
        assertEquals(new OrderedPair(new h.r.Edge(r0, r1)), new OrderedPair(new h.r.Edge(r1, r0)));
        assertEquals(new OrderedPair(new h.r.Edge(r0, r1)).hashCode(), new OrderedPair(new h.r.Edge(r1, r0)).hashCode());
        assertEquals(new Range(both), new Range(new diagram.graph.Edge(n1, n0)));
        assertNotEquals(new Range(both), new Range(one));

        diagram.graph.NodePath path = new diagram.graph.NodePath();
        new NodeVisitCollector(new PathSearch(), path).walk(n0, Arrays.asList(both, new diagram.graph.Edge(n1, n2)));
        assertEquals(Arrays.asList(n0, n1, n2), path);

        Vertex v = new Vertex("v", 1, 2, 3, 4);
        Candidate c = new Candidate(new h.d.SideFlags(4, false), v);
        assertSame(v, c.getNode());
        assertEquals("v ([1.0, 2.0, 3.0 x 4.0])", new NodeInfo(v).toString());

        graph.base.GraphModel model = new graph.base.GraphModel();
        SpacingCell cell = new SpacingCell(model);
        assertEquals(Double.MAX_VALUE, SpacingCell.getLimit(cell));
        SpacingCell.setDone(cell, true);
        assertEquals(true, SpacingCell.isDone(cell));
        assertEquals(1, model.nodeCount());
    }
}
