package h.d.v.spacing;

/**
 * Marks an object that takes part in a routing run.
 */
public interface Listener {
}
