/*
 * Holds a start and end node fixed at construction; equals is not overridden, so two edges match
 * only as the same object.
 */
package h.r;

public class Edge {
    private final Node start;
    private final Node end;

    public Edge(Node start, Node end) {
        this.start = start;
        this.end = end;
    }

    public Node getStart() {
        return start;
    }

    public Node getEnd() {
        return end;
    }
}
