package app.graph;

/**
 * A cursor over the cells of a node list. next() returns the current node and moves on;
 * advance() moves on only when next() has not already done so since the last step.
 */
public class NodeCursor {
    private LinkNode cell;
    private boolean stepped;

    public NodeCursor(LinkNode first) {
        this.cell = first;
    }

    public boolean hasNext() {
        return cell != null;
    }

    public Node current() {
        return cell == null ? null : (Node) cell.getValue();
    }

    public Node next() {
        Node node = current();
        if (cell != null) {
            cell = cell.next();
        }
        stepped = true;
        return node;
    }

    public void advance() {
        if (!stepped && cell != null) {
            cell = cell.next();
        }
        stepped = false;
    }
}
