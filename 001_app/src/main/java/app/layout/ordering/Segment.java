package app.layout.ordering;

import app.graph.Node;
import app.graph.NodePath;

/**
 * A run of nodes inside a layer. Kind 0 is an ordinary segment that receives moved nodes.
 */
public class Segment {
    private final int index;
    private final int kind;
    private NodePath nodes = new NodePath();

    public Segment(int index, int kind) {
        this.index = index;
        this.kind = kind;
    }

    public int getIndex() {
        return index;
    }

    public int getKind() {
        return kind;
    }

    public void add(Node node) {
        nodes.add(node);
    }

    public NodePath getNodes() {
        return nodes;
    }

    public void setNodes(NodePath nodes) {
        this.nodes = nodes;
    }

    public String toString() {
        return "segment " + index + " (kind " + kind + ") " + nodes;
    }
}
