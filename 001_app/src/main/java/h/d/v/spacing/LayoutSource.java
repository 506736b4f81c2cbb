package h.d.v.spacing;

/**
 * Where the lines of a spacing run come from.
 */
public class LayoutSource {
}
