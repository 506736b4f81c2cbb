package h.d.v.spacing;

/**
 * Keeps item and segment positions on grid lines and items a padding apart. A grid of 0 or less
 * means no grid.
 */
public class SpacingLimiter {
    private final double padding;
    private final double grid;

    public SpacingLimiter(double padding, double grid) {
        this.padding = padding;
        this.grid = grid;
    }

    public double getPadding() {
        return padding;
    }

    /** True when a grid line crosses the span's range. */
    public boolean limits(Span span) {
        return grid > 0 && firstLine(span.getInterval()) <= span.max();
    }

    /** Distance from a position to the nearest grid line. */
    public double penaltyFor(double position, Span span) {
        return grid > 0 ? Math.abs(position - snap(position)) : 0;
    }

    /** The position moved to the nearest grid line inside the span. */
    public double adjust(double position, Span span) {
        return toLine(position, span.getInterval());
    }

    /** The part of the interval between its first and last grid line, or null if none. */
    public Interval clip(Interval interval, boolean vertical) {
        if (grid <= 0) {
            return interval;
        }
        double lo = firstLine(interval);
        double hi = Math.floor(interval.max() / grid) * grid;
        return lo <= hi ? new Interval(lo, hi) : null;
    }

    /** 0 when a grid line lies in the interval, -1 (no limit) otherwise. */
    public int nearestLimit(Interval interval, int level, int side) {
        return grid > 0 && firstLine(interval) <= interval.max() ? 0 : -1;
    }

    public double clampToLimit(double position, Interval interval, int level, int mode) {
        return toLine(position, interval);
    }

    private double firstLine(Interval interval) {
        return Math.ceil(interval.min() / grid) * grid;
    }

    private double snap(double position) {
        return Math.round(position / grid) * grid;
    }

    private double toLine(double position, Interval interval) {
        if (grid <= 0) {
            return position;
        }
        double p = snap(position);
        if (p < interval.min()) {
            p += grid;
        } else if (p > interval.max()) {
            p -= grid;
        }
        return interval.contains(p) ? p : position;
    }
}
