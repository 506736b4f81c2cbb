/*
 * Walks a list by index: check ok() before current(), then call next(). It reads the stored list
 * itself, not a copy.
 */
package graph.base;

import java.util.List;

public class ListCursor {
    private final List<?> list;
    private int pos;

    public ListCursor(List<?> list) {
        this.list = list;
    }

    public boolean ok() {
        return pos < list.size();
    }

    public void next() {
        pos++;
    }

    public Object current() {
        return list.get(pos);
    }
}
