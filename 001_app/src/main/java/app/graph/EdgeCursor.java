/*
 * Walks an edge list by index and keeps the caller's list itself, so changes to that list show
 * through the cursor.
 */
package app.graph;

import java.util.List;

/**
 * A cursor over a list of edges.
 */
public class EdgeCursor {
    private final List<Edge> edges;
    private int pos;

    public EdgeCursor(List<Edge> edges) {
        this.edges = edges;
    }

    public boolean ok() {
        return pos < edges.size();
    }

    public boolean hasNext() {
        return ok();
    }

    /**
     * Past the end this returns null rather than throwing.
     */
    public Edge current() {
        return ok() ? edges.get(pos) : null;
    }

    /**
     * Not bounded; ok() turns false once pos reaches the list size.
     */
    public void next() {
        pos++;
    }

    public void toFirst() {
        pos = 0;
    }

    /**
     * Ignores the cursor position.
     */
    public Edge first() {
        return edges.isEmpty() ? null : edges.get(0);
    }
}
