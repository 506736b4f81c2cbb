package h.d.v.spacing;

/**
 * Part of the router that helper objects are created for; they keep a reference to it.
 */
public class Landmarks {
}
