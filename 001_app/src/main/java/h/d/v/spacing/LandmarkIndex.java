package h.d.v.spacing;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Landmark nodes, and the landmark group that an edge or node belongs to.
 */
public class LandmarkIndex {
    private final Set<diagram.graph.Node> landmarks = new HashSet<>();
    private final Map<Object, Object> groups = new HashMap<>();

    public void addLandmark(diagram.graph.Node node) {
        landmarks.add(node);
    }

    public void setGroup(Object edgeOrNode, Object group) {
        groups.put(edgeOrNode, group);
    }

    public boolean isLandmark(diagram.graph.Node node) {
        return landmarks.contains(node);
    }

    /** The group of an edge or node, or null. */
    public Object locate(Object edgeOrNode) {
        return groups.get(edgeOrNode);
    }
}
