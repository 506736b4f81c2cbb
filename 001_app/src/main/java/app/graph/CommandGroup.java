package app.graph;

import java.util.ArrayList;

/**
 * A stack: add pushes, pop takes the last element.
 */
public class CommandGroup extends ArrayList<Object> {
    public Object pop() {
        return remove(size() - 1);
    }
}
