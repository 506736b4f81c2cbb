/*
 * Describes one leg of a route: its two ends are fixed at construction, while the nesting flag,
 * the two constraint flags, the rules and the path found are set afterwards and start as false or
 * null.
 */
package h.d.v.spacing;

import diagram.geom.Rectangle2D;

/**
 * One leg of a route: its two ends, their constraints and the path found for it.
 */
public class SearchState {
    private final End source;
    private final End target;
    private boolean nested;
    private boolean sourceConstrained;
    private boolean targetConstrained;
    private Constraints rules;
    private DpPath path;

    public SearchState(End source, End target) {
        this.source = source;
        this.target = target;
    }

    public End source() {
        return source;
    }

    public End target() {
        return target;
    }

    /**
     * False both when the source end is null and when it has no node, so an end without a node
     * counts as no source; hasTarget follows the same rule.
     */
    public boolean hasSource() {
        return source != null && source.node() != null;
    }

    public boolean hasTarget() {
        return target != null && target.node() != null;
    }

    public boolean isNested() {
        return nested;
    }

    public void setNested(boolean nested) {
        this.nested = nested;
    }

    public boolean isSourceConstrained() {
        return sourceConstrained;
    }

    public boolean isTargetConstrained() {
        return targetConstrained;
    }

    /**
     * The two flags are only set together; to change one, pass the current value of the other back
     * in.
     */
    public void setConstrained(boolean source, boolean target) {
        this.sourceConstrained = source;
        this.targetConstrained = target;
    }

    public Constraints getRules() {
        return rules;
    }

    public void setRules(Constraints rules) {
        this.rules = rules;
    }

    /**
     * Null until setPath is called, such as before the leg has been searched.
     */
    public DpPath path() {
        return path;
    }

    public void setPath(DpPath path) {
        this.path = path;
    }

    /** An end of a leg: a node and its bounds. */
    public static final class End {
        /**
         * May be null; hasSource and hasTarget test for this.
         */
        private final Object node;
        private final Rectangle2D bounds;

        public End(Object node, Rectangle2D bounds) {
            this.node = node;
            this.bounds = bounds;
        }

        public Object node() {
            return node;
        }

        public Rectangle2D bounds() {
            return bounds;
        }
    }
}
