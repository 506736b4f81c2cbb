package graph.base;

import java.util.ArrayList;

/**
 * A list with a first element and a cursor.
 */
public class CommandGroup extends ArrayList<Object> {
    public Object first() {
        return isEmpty() ? null : get(0);
    }

    public ListCursor cursor() {
        return new ListCursor(this);
    }
}
