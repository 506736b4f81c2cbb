/*
 * Pairs an item with an Entry holding its position. The Entry is created in the constructor and
 * has no setter, so the position cannot change afterwards; toString prints item@position.
 */
package h.d.v.spacing;

/**
 * An item of a segment search with the position of its entry.
 */
public class ScoredSegment {
    private final Object item;
    private final Entry entry;

    public ScoredSegment(Object item, double position) {
        this.item = item;
        this.entry = new Entry(position);
    }

    public Object getItem() {
        return item;
    }

    public Entry entry() {
        return entry;
    }

    public String toString() {
        return item + "@" + entry.position();
    }

    public static final class Entry {
        private final double position;

        Entry(double position) {
            this.position = position;
        }

        public double position() {
            return position;
        }
    }
}
