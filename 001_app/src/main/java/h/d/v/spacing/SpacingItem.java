package h.d.v.spacing;

/**
 * An item of a line: the interval it may take a position in, its padding, its level, an optional
 * fixed position and the span (group) it belongs to.
 */
public class SpacingItem {
    private static int created;

    private final String name;
    private final Interval interval;
    private final double padding;
    private final int serial = created++;
    private int level;
    private boolean fixed;
    private double fixedPosition;
    private Span span;

    public SpacingItem(String name, Interval interval, double padding) {
        this.name = name;
        this.interval = interval;
        this.padding = padding;
    }

    public Span getSpan() {
        return span;
    }

    public void setSpan(Span span) {
        this.span = span;
    }

    public Interval getInterval() {
        return interval;
    }

    public boolean isFixed() {
        return fixed;
    }

    public double getFixedPosition() {
        return fixedPosition;
    }

    public void setFixedPosition(double position) {
        this.fixed = true;
        this.fixedPosition = position;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public double getPadding() {
        return padding;
    }

    int serial() {
        return serial;
    }

    public String toString() {
        return name;
    }
}
