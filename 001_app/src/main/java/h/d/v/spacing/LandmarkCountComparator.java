/*
 * Orders edges by how many of their two end nodes landmarkIndex reports as landmarks. Each edge
 * gets a count of 0, 1 or 2, and the two counts are compared with Comparisons.compare.
 */
package h.d.v.spacing;

import diagram.graph.Edge;
import diagram.util.Comparisons;

import java.util.Comparator;

/**
 * Orders edges by the number of their end nodes that are landmarks.
 */
class LandmarkCountComparator implements Comparator {
    private final LandmarkIndex landmarkIndex;
    
    private final Landmarks landmarks;

    LandmarkCountComparator(Landmarks landmarks, LandmarkIndex landmarkIndex) {
        this.landmarks = landmarks;
        this.landmarkIndex = landmarkIndex;
    }
    
    public int compare(Object o1, Object o2) {
        Edge ec1 = (Edge)o1;
        Edge ec2 = (Edge)o2;
        
        int boundaryCount1 = countLandmarks(ec1, landmarkIndex);
        int boundaryCount2 = countLandmarks(ec2, landmarkIndex);
        
        return Comparisons.compare(boundaryCount1, boundaryCount2);
    }
    
    /**
     * Source and target are tested separately, so an edge whose source and target are the same
     * landmark counts 2.
     */
    private int countLandmarks(Edge ec, LandmarkIndex lIndex) {
        int count = 0;
        if (lIndex.isLandmark(ec.source())) {
            ++count;
        }
        
        if (lIndex.isLandmark(ec.target())) {
            ++count;
        }
        
        return count;
    }
}
