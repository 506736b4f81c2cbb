package app.util;

/**
 * One cell of a linked list: a value and the next cell.
 */
public class LinkNode {
    Object value;
    LinkNode nextCell;

    public LinkNode(Object value) {
        this.value = value;
    }

    public LinkNode getNext() {
        return nextCell;
    }

    public void setNext(LinkNode next) {
        this.nextCell = next;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
