package app.layout.ordering;

import java.util.ArrayList;
import java.util.List;

/**
 * The segments of one layer, in order.
 */
public class Layer {
    private final List<Segment> segments = new ArrayList<>();

    /** Adds a new segment of the given kind at the end and returns it. */
    public Segment addSegment(int kind) {
        Segment segment = new Segment(segments.size(), kind);
        segments.add(segment);
        return segment;
    }

    public int size() {
        return segments.size();
    }

    public Segment get(int index) {
        return segments.get(index);
    }
}
