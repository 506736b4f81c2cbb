package h.d.v.spacing;

/**
 * A segment found near a position: what it belongs to and how far away it is.
 */
public class Segment {
    private final Object identifier;
    private final double distance;

    public Segment(Object identifier, double distance) {
        this.identifier = identifier;
        this.distance = distance;
    }

    public Object identifier() {
        return identifier;
    }

    public double distance() {
        return distance;
    }

    public String toString() {
        return identifier + "@" + distance;
    }
}
