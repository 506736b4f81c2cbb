/*
 * Keeps each node's box, each node's buffer and each label's owning node in three hash maps.
 * Setters overwrite any earlier entry for the same key. Getters return null for unknown keys.
 */
package diagram.layout;

import diagram.geom.Rectangle2;
import diagram.graph.Node;
import java.util.HashMap;
import java.util.Map;

/**
 * Node boxes, node buffers and label owners of a laid-out graph.
 */
public class Graph {
    private final Map<Node, NodeBox> boxes = new HashMap<>();
    private final Map<Node, Distance> buffers = new HashMap<>();
    private final Map<Label, Node> labelOwners = new HashMap<>();

    public void setNodeBox(Node node, NodeBox box) {
        boxes.put(node, box);
    }

    public void setBuffer(Node node, Distance buffer) {
        buffers.put(node, buffer);
    }

    public void setLabelOwner(Label label, Node node) {
        labelOwners.put(label, node);
    }

    public NodeBox getNodeBox(Node node) {
        return boxes.get(node);
    }

    public Rectangle2 getBounds(Node node) {
        // Requires a box set through setNodeBox for this node, because b is dereferenced without a
        // null check; each call builds a new Rectangle2 from the box.
        NodeBox b = boxes.get(node);
        return new Rectangle2(b.x(), b.y(), b.width(), b.height());
    }

    public Node nodeOf(Label label) {
        return labelOwners.get(label);
    }

    /**
     * Package-private; Distance.forNode calls this and turns a null result into ZERO.
     */
    Distance bufferOf(Node node) {
        return buffers.get(node);
    }
}
