package h.d.v.spacing;

import java.util.Comparator;
import java.util.Map;

/**
 * Sorts {@link Segment} instances in reverse order of their positional value: segments 
 * with a higher position value are ordered before segments with a lower value. A map 
 * associating segments with their position value must be provided.
 */
class DescendingPositionComparator implements Comparator {
    private final Map segmentToPosition;
    private final SegmentIndex segmentIndex;

    DescendingPositionComparator(SegmentIndex segmentIndex, Map segmentToPosition) {
        this.segmentIndex = segmentIndex;
        this.segmentToPosition = segmentToPosition;
    }
    
    /**
     * Both segments need an entry in the map, or unboxing the missing Integer throws
     * NullPointerException.
     */
    public int compare(Object o1, Object o2) {
        Segment segment1 = (Segment)o1;
        Segment segment2 = (Segment)o2;
        
        int position1 = ((Integer)segmentToPosition.get(segment1)).intValue();
        int position2 = ((Integer)segmentToPosition.get(segment2)).intValue();
        return position2 - position1;
    }
}
