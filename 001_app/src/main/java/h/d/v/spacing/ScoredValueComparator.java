/*
 * Compares two ScoredSegment objects only by the position of their entries, using
 * Comparisons.compare; no other field takes part in the order.
 */
package h.d.v.spacing;

import diagram.util.Comparisons;

import java.util.Comparator;

/**
 * Orders scored segments by the position of their entries.
 */
class ScoredValueComparator implements Comparator {
    private final SegmentSearch segmentSearch;

    ScoredValueComparator(SegmentSearch ss) {
        segmentSearch = ss;
    }

    public int compare(Object o1, Object o2) {
        ScoredSegment sv1 = (ScoredSegment)o1;
        ScoredSegment sv2 = (ScoredSegment)o2;        
        
        return Comparisons.compare(sv1.entry().position(), 
            sv2.entry().position());
    }
}
