package h.d.v.spacing;

import java.util.List;

/**
 * May add extra candidate spans when the search enters a vertex.
 */
public interface SegmentListener {
    void addCandidateSegments(PathNode predecessor, Vertex vertex, Span span, List candidates,
                              TrackingContext context);
}
