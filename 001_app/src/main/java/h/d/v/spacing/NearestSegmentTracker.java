package h.d.v.spacing;

/**
 * Tracks the {@link Segment} instance closest to a particular position.
 */
public final class NearestSegmentTracker {
    private static final byte NONE = 0;

    private static final byte SAME_SEGMENT = 1;
    
    private static final byte NEW_SEGMENT = 2;
    
    /**
     * Describes only the latest update call.
     */
    private byte state = NONE;
    
    private Segment nearest;

    /**
     * Constructs an instance that considers the default segment nearest.
     * @param initialSegment the default segment
     */
    public NearestSegmentTracker(Segment initialSegment) {
        nearest = initialSegment;
    }

    /**
     * Records whether the given segment has the same identifier as the current one and
     * keeps the closer of both.
     */
    public void update(Segment indexSegment) {
        // The identifiers are compared with ==.
        if (nearest.identifier() == indexSegment.identifier()) {
            state = SAME_SEGMENT;
        }
        else {
            state = NEW_SEGMENT;
        }
        
        // Replaced only when strictly closer; on a tie the current segment is kept.
        if (indexSegment.distance() < nearest.distance()) {
            nearest = indexSegment;
        }
    }
    
    static byte stateOf(NearestSegmentTracker nearestCornerTracker) {
        return nearestCornerTracker.state;
    }
    
    static Segment nearestOf(NearestSegmentTracker nearestCornerTracker) {
        return nearestCornerTracker.nearest;
    }
}
