package h.d.v.spacing;

import java.util.ArrayList;
import java.util.List;

/**
 * Spans already taken in a vertex. A candidate is reachable when it is covered, or when no taken
 * span of its orientation overlaps it closer than the minimal distance.
 */
public class Reachability {
    private final double minDistance;
    private final List<Span> taken = new ArrayList<>();

    public Reachability(double minDistance) {
        this.minDistance = minDistance;
    }

    public void addTaken(Span span) {
        taken.add(span);
    }

    public boolean[] reachable(Span[] spans, boolean[] covered) {
        return reachable(spans, covered, null);
    }

    public boolean[] reachable(Span[] spans, boolean[] covered, List ignore) {
        boolean[] result = new boolean[spans.length];
        for (int i = 0; i < spans.length; i++) {
            result[i] = (covered != null && covered[i]) || spans[i] == null || isFree(spans[i], ignore);
        }
        return result;
    }

    private boolean isFree(Span span, List ignore) {
        for (Span t : taken) {
            if (ignore != null && ignore.contains(t)) {
                continue;
            }
            if (t.isVertical() == span.isVertical() && t.overlaps(span)
                && Math.abs(t.position() - span.position()) < minDistance) {
                return false;
            }
        }
        return true;
    }
}
