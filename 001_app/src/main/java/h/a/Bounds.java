/*
 * An immutable interval; Constraints maps a SideFlags to one of these as its optional bounds.
 */
package h.a;

/**
 * A closed range [lower, upper].
 */
public class Bounds {
    private final double lower;
    private final double upper;

    public Bounds(double lower, double upper) {
        this.lower = lower;
        this.upper = upper;
    }

    public double lower() {
        return lower;
    }

    public double upper() {
        return upper;
    }
}
