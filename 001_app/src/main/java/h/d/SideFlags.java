package h.d;

/**
 * A port side constraint: a bit set of sides (255 = all) and whether it carries bounds.
 */
public class SideFlags {
    private final int code;
    private final boolean bounds;

    public SideFlags(int code, boolean bounds) {
        this.code = code;
        this.bounds = bounds;
    }

    public int getCode() {
        return code;
    }

    public boolean hasBounds() {
        return bounds;
    }

    public boolean hasFlag(int flag) {
        return (code & flag) != 0;
    }
}
