package h.d.v.spacing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The items of one line and their positions. removeSpan takes a span out of the line's items
 * (its anchor stands in for them); the spans taken out are listed by getSpan until the solver
 * puts their items back.
 */
public class Line {
    private final ArrayList items = new ArrayList();
    private final List<Span> removedSpans = new ArrayList<>();
    private final Map<SpacingItem, Double> positions = new HashMap<>();

    public void addItem(SpacingItem item) {
        items.add(item);
    }

    public int getItemCount() {
        return items.size();
    }

    public SpacingItem getItem(int index) {
        return (SpacingItem) items.get(index);
    }

    public ArrayList getItemList() {
        return items;
    }

    public int getSpanCount() {
        return removedSpans.size();
    }

    public Span getSpan(int index) {
        return removedSpans.get(index);
    }

    public void removeSpan(Span span) {
        removedSpans.add(span);
    }

    /** Forgets the spans taken out, once the solver has put their items back. */
    public void clearSpans() {
        removedSpans.clear();
    }

    public void setPosition(SpacingItem item, double position) {
        positions.put(item, position);
    }

    public double getPosition(SpacingItem item) {
        Double p = positions.get(item);
        return p == null ? Double.NaN : p;
    }
}
