/*
 * Orders shape nodes by their center y coordinate alone, so nodes sharing a y compare as equal
 * whatever their x.
 */
package app.draw;

import h.util.Comparisons;
import java.util.Comparator;

class OrderComparator implements Comparator {
    private final NodeArranger owner;

    OrderComparator(NodeArranger owner) {
        this.owner = owner;
    }

    public int compare(Object o, Object o1) {
        ShapeNode a = (ShapeNode)o;
        ShapeNode b = (ShapeNode)o1;
        return Comparisons.compare(a.getCenterY(), b.getCenterY());
    }
}
