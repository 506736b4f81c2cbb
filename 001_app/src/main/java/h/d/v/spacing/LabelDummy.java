package h.d.v.spacing;

/**
 * Stands for a label in a segment's item list.
 */
public class LabelDummy {
    private final Object label;

    public LabelDummy(Object label) {
        this.label = label;
    }

    public Object getLabel() {
        return label;
    }
}
