/*
 * Keeps head, tail and size in step through every insert and removal. The cells are
 * app.graph.LinkNode: this class keeps their prev field, next to the next link they inherit.
 * cellAt walks from the head, so indexed inserts and removals by value take linear time.
 */
package app.graph;

/**
 * A doubly linked list of nodes.
 */
public class NodePath {
    private LinkNode head;
    private LinkNode tail;
    private int size;

    public boolean isEmpty() {
        return size == 0;
    }

    public int size() {
        return size;
    }

    public LinkNode first() {
        return head;
    }

    public NodeCursor cursor() {
        return new NodeCursor(head);
    }

    public void add(Object value) {
        // Inserting before null appends at the tail.
        insertBefore(new LinkNode(value), null);
    }

    /**
     * index may equal size, and then the value is appended. For example, with size 2, add(2, v)
     * puts v last, because cellAt(2) returns null.
     */
    public void add(int index, Object value) {
        insertBefore(new LinkNode(value), cellAt(index));
    }

    public int indexOf(Object value) {
        int i = 0;
        for (LinkNode c = head; c != null; c = c.next(), i++) {
            // The identity check comes first, so a null value finds a cell holding null; otherwise
            // equals decides.
            if (c.getValue() == value || (value != null && value.equals(c.getValue()))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes only the first match. It walks the list twice, once to find the index and once to
     * reach the cell.
     */
    public boolean remove(Object value) {
        int i = indexOf(value);
        if (i < 0) {
            return false;
        }
        removeCell(cellAt(i));
        return true;
    }

    /**
     * Precondition, not checked: cell belongs to this list. Otherwise head, tail or size go wrong.
     */
    public void removeCell(LinkNode cell) {
        LinkNode next = cell.next();
        if (cell.prev == null) {
            head = next;
        } else {
            cell.prev.setNext(next);
        }
        if (next == null) {
            tail = cell.prev;
        } else {
            next.prev = cell.prev;
        }
        // Clears both links so the detached cell no longer reaches into the list.
        cell.prev = null;
        cell.setNext(null);
        size--;
    }

    private LinkNode cellAt(int index) {
        // index == size is allowed and yields null, which means the end of the list.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
        LinkNode c = head;
        for (int i = 0; i < index; i++) {
            c = c.next();
        }
        return c;
    }

    private void insertBefore(LinkNode cell, LinkNode at) {
        if (at == null) {
            cell.prev = tail;
            if (tail == null) {
                head = cell;
            } else {
                tail.setNext(cell);
            }
            tail = cell;
        } else {
            // Splices the cell between at.prev and at.
            cell.prev = at.prev;
            cell.setNext(at);
            // Inserting before the head makes the new cell the head.
            if (at.prev == null) {
                head = cell;
            } else {
                at.prev.setNext(cell);
            }
            at.prev = cell;
        }
        size++;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (LinkNode c = head; c != null; c = c.next()) {
            // Puts no separator after the last cell, giving for example [n0, n1].
            sb.append(c.getValue()).append(c.next() == null ? "" : ", ");
        }
        return sb.append("]").toString();
    }
}
