package h.d.v.spacing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An axis-parallel segment: a range [low, high] at a position across it. A vertical span has x =
 * position and runs along y. A span can also group items of a line around an anchor item (see
 * {@link SpacingSolver}).
 */
public class Span {
    private final double low;
    private final double high;
    private final double position;
    private final boolean vertical;
    private final SpacingItem anchor;
    private final List items;

    public Span(double low, double high, double position, boolean vertical) {
        this.low = low;
        this.high = high;
        this.position = position;
        this.vertical = vertical;
        this.anchor = null;
        this.items = null;
    }

    public Span(Interval interval, double position, boolean vertical) {
        this(interval.min(), interval.max(), position, vertical);
    }

    /** A group of line items that the solver places as one anchor item. */
    public Span(SpacingItem anchor, Collection groupItems) {
        this.low = 0;
        this.high = 0;
        this.position = 0;
        this.vertical = false;
        this.anchor = anchor;
        this.items = new ArrayList(groupItems);
    }

    public double getLow() {
        return low;
    }

    public double min() {
        return low;
    }

    public double getHigh() {
        return high;
    }

    public double max() {
        return high;
    }

    public double position() {
        return position;
    }

    public double getPosition() {
        return position;
    }

    public boolean isOpen() {
        return vertical;
    }

    public boolean isVertical() {
        return vertical;
    }

    public Interval getInterval() {
        return new Interval(low, high);
    }

    public Interval interval() {
        return getInterval();
    }

    public double length() {
        return high - low;
    }

    public Collection getItems() {
        return items;
    }

    public SpacingItem getAnchor() {
        return anchor;
    }

    /** Rectilinear distance between the nearest points of the two segments. */
    public double distanceTo(Span other) {
        return gap(xRange(), other.xRange()) + gap(yRange(), other.yRange());
    }

    /** Gap between the two ranges along the span axis, 0 when they overlap. */
    public double offsetTo(Span other) {
        return gap(getInterval(), other.getInterval());
    }

    public boolean overlaps(Span other) {
        return getInterval().intersects(other.getInterval(), 1e-6);
    }

    public boolean coincides(Span other) {
        return coincides(other, 1e-6);
    }

    /** Same orientation, same position within eps and overlapping ranges. */
    public boolean coincides(Span other, double eps) {
        return vertical == other.vertical && Math.abs(position - other.position) <= eps
            && getInterval().intersects(other.getInterval(), eps);
    }

    /**
     * The common part of two spans of one orientation, at the second one's position; null when the
     * orientations differ or the ranges do not meet.
     */
    public static Span join(Span a, Span b) {
        if (a == null || b == null || a.vertical != b.vertical) {
            return null;
        }
        Interval common = Interval.intersect(a.getInterval(), b.getInterval());
        return common == null ? null : new Span(common, b.position, b.vertical);
    }

    /** True when the segment meets the rectangle. */
    public static boolean intersects(diagram.geom.Rectangle2D r, Span s) {
        Interval rx = new Interval(r.x, r.x + r.width);
        Interval ry = new Interval(r.y, r.y + r.height);
        return rx.intersects(s.xRange(), 0) && ry.intersects(s.yRange(), 0);
    }

    private Interval xRange() {
        return vertical ? new Interval(position, position) : getInterval();
    }

    private Interval yRange() {
        return vertical ? getInterval() : new Interval(position, position);
    }

    private static double gap(Interval a, Interval b) {
        return Math.max(0, Math.max(a.min() - b.max(), b.min() - a.max()));
    }

    public String toString() {
        return (vertical ? "x=" : "y=") + position + " [" + low + ", " + high + "]";
    }
}
