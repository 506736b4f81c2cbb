/*
 * Walks the given list by index without copying it, so edges appended during a walk are still
 * reached.
 */
package h.r;

import java.util.List;

public class EdgeCursor {
    private final List<Edge> edges;
    private int pos;

    public EdgeCursor(List<Edge> edges) {
        this.edges = edges;
    }

    public boolean isValid() {
        return pos < edges.size();
    }

    public Edge getEdge() {
        return edges.get(pos);
    }

    public void next() {
        pos++;
    }
}
