package h.d.v.spacing;

import h.a.Bounds;
import h.d.SideFlags;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Port constraints of the two ends of an edge: allowed sides with optional bounds, and fixed
 * spans the path may use at the source (true) or target (false) end.
 */
public class Constraints {
    private final List<SideFlags> sourceSides = new ArrayList<>();
    private final List<SideFlags> targetSides = new ArrayList<>();
    private final Map<SideFlags, Bounds> sourceBounds = new HashMap<>();
    private final Map<SideFlags, Bounds> targetBounds = new HashMap<>();
    private final List<Span> sourceSpans = new ArrayList<>();
    private final List<Span> targetSpans = new ArrayList<>();

    public void addSide(boolean source, SideFlags flags, Bounds b) {
        (source ? sourceSides : targetSides).add(flags);
        if (b != null) {
            (source ? sourceBounds : targetBounds).put(flags, b);
        }
    }

    public void addAllowed(boolean source, Span span) {
        (source ? sourceSpans : targetSpans).add(span);
    }

    public List sideFlags(boolean source) {
        return source ? sourceSides : targetSides;
    }

    public Bounds boundsFor(SideFlags flags, boolean source) {
        return (source ? sourceBounds : targetBounds).get(flags);
    }

    public List allowed(boolean source) {
        return source ? sourceSpans : targetSpans;
    }

    /** The allowed spans of that end that coincide with span. */
    public List pathsFor(Vertex from, Vertex to, Span span, boolean source) {
        List result = new ArrayList();
        for (Span s : source ? sourceSpans : targetSpans) {
            if (s.coincides(span)) {
                result.add(s);
            }
        }
        return result;
    }

    /** The entries that are set. */
    public List filter(List paths) {
        List result = new ArrayList();
        for (Object p : paths) {
            if (p != null) {
                result.add(p);
            }
        }
        return result;
    }
}
