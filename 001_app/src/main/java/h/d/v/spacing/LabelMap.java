package h.d.v.spacing;

/**
 * The label index under its other name.
 */
public class LabelMap extends LabelIndex {
}
