package app.graph;

/**
 * A directed edge. Its siblings are the edges entering the same target, in the order they were
 * added.
 */
public class Edge {
    private final int id;
    private final Node source;
    private final Node target;
    private boolean marked;

    public Edge(int id, Node source, Node target) {
        this.id = id;
        this.source = source;
        this.target = target;
        source.edges.add(this);
        if (target != source) {
            target.edges.add(this);
        }
        target.inEdges.add(this);
    }

    public Node getSource() {
        return source;
    }

    public Node getTarget() {
        return target;
    }

    public Node target() {
        return target;
    }

    public Node opposite(Node node) {
        return node == source ? target : source;
    }

    public Node otherEnd(Node node) {
        return opposite(node);
    }

    /** The next edge entering the same target, or null after the last. */
    public Edge nextSibling() {
        int i = target.inEdges.indexOf(this);
        return i + 1 < target.inEdges.size() ? target.inEdges.get(i + 1) : null;
    }

    public Edge firstSibling() {
        return target.inEdges.get(0);
    }

    public int getId() {
        return id;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public String toString() {
        return source + "->" + target;
    }
}
