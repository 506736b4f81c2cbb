package h.d.v.spacing;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The labels that lie in each vertex, which labels overlap others and which are hidden.
 */
public class LabelIndex {
    private final Map<Vertex, Integer> counts = new HashMap<>();
    private final Set<Object> overlapping = new HashSet<>();
    private final Set<Object> hidden = new HashSet<>();

    public void setLabelCount(Vertex vertex, int count) {
        counts.put(vertex, count);
    }

    public void setOverlapping(Object label) {
        overlapping.add(label);
    }

    public void setHidden(Object label) {
        hidden.add(label);
    }

    public boolean hasCrossing(Vertex vertex) {
        return crossingCount(vertex) > 0;
    }

    public int crossingCount(Vertex vertex) {
        Integer n = counts.get(vertex);
        return n == null ? 0 : n;
    }

    public boolean contains(Vertex vertex) {
        return hasCrossing(vertex);
    }

    public int countLabels(Vertex vertex) {
        return crossingCount(vertex);
    }

    /** True when one of the labels overlaps another label; null means no labels. */
    public boolean overlapsAny(List labels) {
        if (labels == null) {
            return false;
        }
        for (Object label : labels) {
            if (overlapping.contains(label)) {
                return true;
            }
        }
        return false;
    }

    /** True when there are labels and all of them are hidden; null means no labels. */
    public boolean isHidden(List labels) {
        return labels != null && !labels.isEmpty() && hidden.containsAll(labels);
    }
}
