package h.d.v.spacing;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Part of the router that helper objects are created for; they keep a reference to it.
 */
public class SegmentIndex {
    /** Sorts segments by their position in the map, highest first. */
    public void sortByPosition(List segments, Map segmentToPosition) {
        Collections.sort(segments, new DescendingPositionComparator(this, segmentToPosition));
    }

    /** The closest of the found segments, or the default segment when none is closer. */
    public Segment nearest(Segment initialSegment, List found) {
        NearestSegmentTracker tracker = new NearestSegmentTracker(initialSegment);
        for (Iterator i = found.iterator(); i.hasNext(); ) {
            tracker.update((Segment) i.next());
        }
        return NearestSegmentTracker.nearestOf(tracker);
    }
}
