package h.d.v.spacing;

/**
 * An edge of a routing cell. A path whose side is s enters a cell through the border named s and
 * leaves it through the opposite border.
 */
public enum Border {
    TOP, BOTTOM, LEFT, RIGHT;

    public static Border exitFor(diagram.layout.Side side) {
        return valueOf(side.opposite().name());
    }

    public static Border entryFor(diagram.layout.Side side) {
        return valueOf(side.name());
    }
}
