/*
 * Holds four per-side margins of a node and resolves the buffer a Graph stores for a node to one
 * of these values. When the node has no stored buffer, the shared ZERO instance is used instead.
 */
package diagram.layout;

/**
 * Extra space around a node on each side.
 */
public class Distance {
    public static final Distance ZERO = new Distance(0, 0, 0, 0);

    public double left;
    public double right;
    public double top;
    public double bottom;

    public Distance(double left, double right, double top, double bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    /** The buffer the graph keeps for node, or ZERO. */
    public static Distance forNode(Graph graph, diagram.graph.Node node) {
        Distance d = graph.bufferOf(node);
        // A node with no setBuffer entry gets ZERO rather than null, so callers can read its sides
        // without a null check.
        return d != null ? d : ZERO;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Distance)) {
            return false;
        }
        Distance d = (Distance) o;
        return d.left == left && d.right == right && d.top == top && d.bottom == bottom;
    }

    public int hashCode() {
        // Each side gets its own weight, so left 1 right 2 and left 2 right 1 combine their hashes
        // differently.
        return Double.hashCode(left) * 31 + Double.hashCode(right) * 17 + Double.hashCode(top) * 7
            + Double.hashCode(bottom);
    }
}
