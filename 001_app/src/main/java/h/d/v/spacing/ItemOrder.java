package h.d.v.spacing;

import java.util.Comparator;

/**
 * Orders line items. Phase 0 sorts by interval low end, then high end (clusters); phase 1 by low
 * end; phase 2 by high end. Ties go by creation order; reversed turns the whole order round.
 */
public class ItemOrder implements Comparator {
    private final LayoutSource source;
    private Line line;
    private boolean reversed;
    private int phase;

    public ItemOrder(LayoutSource source) {
        this.source = source;
    }

    public void setLine(Line line) {
        this.line = line;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    public int compare(Object o1, Object o2) {
        SpacingItem a = (SpacingItem) o1;
        SpacingItem b = (SpacingItem) o2;
        int c;
        if (phase == 2) {
            c = Double.compare(a.getInterval().getMax(), b.getInterval().getMax());
        } else {
            c = Double.compare(a.getInterval().getMin(), b.getInterval().getMin());
            if (c == 0 && phase == 0) {
                c = Double.compare(a.getInterval().getMax(), b.getInterval().getMax());
            }
        }
        if (c == 0) {
            c = Integer.compare(a.serial(), b.serial());
        }
        return reversed ? -c : c;
    }
}
