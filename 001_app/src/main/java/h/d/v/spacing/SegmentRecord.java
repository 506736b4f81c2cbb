package h.d.v.spacing;

import diagram.layout.Side;

/**
 * A recorded piece of a routed edge: the vertex it crosses, the range it covers along the side
 * it moves to, and its extent across.
 */
public class SegmentRecord {
    private final Vertex vertex;
    private final Interval range;
    private final Interval extent;
    private final Side side;

    public SegmentRecord(Vertex vertex, Interval range, Interval extent, Side side) {
        this.vertex = vertex;
        this.range = range;
        this.extent = extent;
        this.side = side;
    }

    public Interval range() {
        return range;
    }

    public Interval extent() {
        return extent;
    }

    public Vertex vertex() {
        return vertex;
    }

    public Side side() {
        return side;
    }
}
