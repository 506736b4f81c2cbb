package h.d.v.spacing;

/**
 * Told when the search has built a new path node; operator 0 keeps, 1 and 2 extend the path.
 */
public interface PathListener {
    void finishSegment(PathNode segment, TrackingContext context, byte operator);
}
