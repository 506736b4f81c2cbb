package app.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * A graph node: an index and its edges, outgoing and incoming, in the order they were added.
 */
public class Node {
    private final int index;
    final List<Edge> edges = new ArrayList<>();
    final List<Edge> inEdges = new ArrayList<>();

    public Node(int index) {
        this.index = index;
    }

    public int index() {
        return index;
    }

    public int getIndex() {
        return index;
    }

    public EdgeCursor edges() {
        return new EdgeCursor(edges);
    }

    public String toString() {
        return "n" + index;
    }
}
