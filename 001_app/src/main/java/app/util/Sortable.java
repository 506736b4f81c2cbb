package app.util;

/**
 * Marks a comparator that the layout sorts with.
 */
public interface Sortable {
    int compare(Object lhs, Object rhs);
}
