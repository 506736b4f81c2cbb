/*
 * Holds two end nodes, each readable under two getter names, and gives the other end of a given
 * node.
 */
package diagram.graph;

public class Edge {
    private final Node source;
    private final Node target;

    public Edge(Node source, Node target) {
        this.source = source;
        this.target = target;
    }

    public Node getSource() {
        return source;
    }

    public Node source() {
        return source;
    }

    public Node getTarget() {
        return target;
    }

    public Node target() {
        return target;
    }

    /**
     * Compares by identity, so any node that is not source, null included, yields source. For a
     * self-loop both ends give the same node.
     */
    public Node opposite(Node node) {
        return node == source ? target : source;
    }

    public String toString() {
        return source + "-" + target;
    }
}
