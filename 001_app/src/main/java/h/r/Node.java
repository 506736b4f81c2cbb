package h.r;

/**
 * A router graph node identified by its order.
 */
public class Node {
    private final int order;

    public Node(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    public boolean equals(Object other) {
        return other instanceof Node && ((Node) other).order == order;
    }

    public int hashCode() {
        return order;
    }
}
