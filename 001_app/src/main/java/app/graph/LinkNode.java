package app.graph;

/**
 * A cell of a {@link NodePath}; also an {@link app.util.LinkNode}.
 */
public class LinkNode extends app.util.LinkNode {
    LinkNode prev;

    public LinkNode(Object value) {
        super(value);
    }

    public LinkNode next() {
        return (LinkNode) getNext();
    }
}
