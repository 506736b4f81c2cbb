package h.d.v.spacing;

/**
 * A node of the layout graph that has a shape, as opposed to a routing helper node.
 */
public class ShapeNode extends diagram.graph.Node {
    public ShapeNode(int id) {
        super(id);
    }
}
