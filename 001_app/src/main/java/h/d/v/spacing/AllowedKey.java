package h.d.v.spacing;

/**
 * Attribute keys of a vertex.
 */
public final class AllowedKey {
    /** List of Double: node label weights. */
    public static final Object WEIGHTS = "weights";
    /** List of labels in the vertex. */
    public static final Object LABELS = "labels";
    /** List of Double: edge label weights. */
    public static final Object LABEL_WEIGHTS = "labelWeights";
    /** List of diagram.graph.Node that may be reached in the vertex. */
    public static final Object TARGET_NODES = "targetNodes";
    /** List of diagram.graph.Node whose boxes a bend here must clear. */
    public static final Object BEND_NODES = "bendNodes";

    private AllowedKey() {
    }
}
