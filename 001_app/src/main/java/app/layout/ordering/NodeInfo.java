package app.layout.ordering;

import app.graph.LinkNode;

/**
 * Ordering data of one node: its level (layer), the index of the segment it belongs to in that
 * layer (its position), its degree and its edges.
 */
public class NodeInfo {
    private final int level;
    private int position;
    private LinkNode edges;
    private int degree;

    NodeInfo(int level, int position) {
        this.level = level;
        this.position = position;
    }

    public int getLevel() {
        return level;
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    public int getDegree() {
        return degree;
    }

    /** The first cell of the node's edge list; the values are app.graph.Edge. */
    public LinkNode getEdges() {
        return edges;
    }

    void addEdge(app.graph.Edge edge) {
        LinkNode cell = new LinkNode(edge);
        if (edges == null) {
            edges = cell;
        } else {
            LinkNode last = edges;
            while (last.next() != null) {
                last = last.next();
            }
            last.setNext(cell);
        }
        degree++;
    }
}
