package app.graph;

import java.util.HashMap;
import java.util.Map;

/**
 * A boolean mark per node; unmarked nodes read false.
 */
public class NodeMarks {
    private final Map<Node, Boolean> marks = new HashMap<>();

    public boolean getBool(Node node) {
        return Boolean.TRUE.equals(marks.get(node));
    }

    public void put(Node node, boolean value) {
        marks.put(node, value);
    }
}
