package h.d.v.spacing;

import java.util.Collections;
import java.util.List;

/**
 * Part of the router that helper objects are created for; they keep a reference to it.
 */
public class Landmarks {
    /** Sorts edges by how many of their ends are landmarks of the index, fewest first. */
    public void sortByLandmarkEnds(List edges, LandmarkIndex landmarkIndex) {
        Collections.sort(edges, new LandmarkCountComparator(this, landmarkIndex));
    }
}
