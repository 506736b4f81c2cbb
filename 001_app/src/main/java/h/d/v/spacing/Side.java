package h.d.v.spacing;

/**
 * A side of a routing cell: NEAR/FAR are its top and bottom edges, LEFT/RIGHT its left and right
 * edges.
 */
public enum Side {
    NEAR, FAR, LEFT, RIGHT
}
