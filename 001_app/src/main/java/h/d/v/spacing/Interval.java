package h.d.v.spacing;

/**
 * A closed range [min, max] on one axis.
 */
public class Interval {
    private final double min;
    private final double max;

    public Interval(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public double min() {
        return min;
    }

    public double getMin() {
        return min;
    }

    public double max() {
        return max;
    }

    public double getMax() {
        return max;
    }

    public double length() {
        return max - min;
    }

    public double getCenter() {
        return (min + max) / 2;
    }

    public boolean contains(double value) {
        return value >= min && value <= max;
    }

    /** True when the ranges share a point, widened by eps. */
    public boolean intersects(Interval other, double eps) {
        return other.min <= max + eps && min <= other.max + eps;
    }

    public boolean overlaps(Interval other, double eps) {
        return intersects(other, eps);
    }

    public boolean isWithin(Interval other) {
        return min >= other.min && max <= other.max;
    }

    /** 0 inside, otherwise the gap to the nearer end. */
    public double distanceTo(double value) {
        return value < min ? min - value : (value > max ? value - max : 0);
    }

    /** The value clamped into the range. */
    public double valueAt(double value) {
        return Math.max(min, Math.min(max, value));
    }

    /** The common part, or null when the ranges are disjoint. */
    public static Interval intersect(Interval a, Interval b) {
        double lo = Math.max(a.min, b.min);
        double hi = Math.min(a.max, b.max);
        return lo <= hi ? new Interval(lo, hi) : null;
    }

    public String toString() {
        return "[" + min + ", " + max + "]";
    }
}
