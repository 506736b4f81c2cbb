package h.d.v.spacing;

import java.util.Collections;
import java.util.List;

/**
 * Part of the router that helper objects are created for; they keep a reference to it.
 */
public class SegmentSearch {
    /** Sorts scored segments by the position of their entries, lowest first. */
    public void sort(List scored) {
        Collections.sort(scored, new ScoredValueComparator(this));
    }
}
