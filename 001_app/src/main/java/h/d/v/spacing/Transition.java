/*
 * Classifies one step of a path through a vertex and counts its bends. The kind is fixed once in
 * the constructor from the two spans and sides, and every kind accessor returns that stored byte.
 * The bend count comes from a table indexed by kind, and totalBendCount adds the bends carried in
 * from earlier steps.
 */
package h.d.v.spacing;

import diagram.layout.Side;

/**
 * A step of a path inside a vertex, from one span and side to the next. Its kind: 0 straight on,
 * 1 a turn, 2 a jog (same side, ranges apart), 3 a turn back, 4 a start without a previous side.
 */
public class Transition {
    /**
     * Indexed by kind: straight 0, turn 1, jog 2, turn back 2, start 0.
     */
    private static final int[] BENDS = {0, 1, 2, 2, 0};

    private final Vertex vertex;
    private final Span from;
    private final Span to;
    private final Side fromSide;
    private final Side toSide;
    private final int previousBends;
    private final byte kind;

    public Transition(diagram.graph.Edge edge, Vertex vertex, Span from, Span to, Side fromSide,
                      Side toSide, int previousBends) {
        this.vertex = vertex;
        this.from = from;
        this.to = to;
        this.fromSide = fromSide;
        this.toSide = toSide;
        this.previousBends = previousBends;
        this.kind = kindOf(from, to, fromSide, toSide);
    }

    public Transition(Route route, Vertex vertex, Span from, Span to, Side fromSide, Side toSide,
                      int previousBends) {
        this((diagram.graph.Edge) null, vertex, from, to, fromSide, toSide, previousBends);
    }

    /**
     * Checks run in order: no previous side gives 4; the same side gives 0 or 2 depending on the
     * spans; the opposite side gives 3; any other side change gives 1.
     */
    private static byte kindOf(Span from, Span to, Side fromSide, Side toSide) {
        if (fromSide == null) {
            return 4;
        }
        if (fromSide == toSide) {
            // A missing span on either end counts as straight on, so no jog is charged when a
            // range is unknown.
            return (byte) (from == null || to == null || from.overlaps(to) ? 0 : 2);
        }
        // Relies on Side.opposite, which pairs each side with the one facing it.
        return (byte) (fromSide.opposite() == toSide ? 3 : 1);
    }

    public byte getKind() {
        return kind;
    }

    public byte getType() {
        return kind;
    }

    public byte kind() {
        return kind;
    }

    public Vertex getVertex() {
        return vertex;
    }

    public Vertex vertex() {
        return vertex;
    }

    public Span getSpan() {
        return to;
    }

    public Span toSpan() {
        return to;
    }

    public Span getSource() {
        return from;
    }

    public Span getOtherSpan() {
        return from;
    }

    public Span fromSpan() {
        return from;
    }

    public Side getSide() {
        return toSide;
    }

    public Side toSide() {
        return toSide;
    }

    public Side getOtherSide() {
        return fromSide;
    }

    public Side fromSide() {
        return fromSide;
    }

    public int bendCount() {
        return BENDS[kind];
    }

    public int baseBendCount() {
        return previousBends;
    }

    /**
     * For example, 3 bends carried in plus a turn back (kind 3, 2 bends) gives 5.
     */
    public int totalBendCount() {
        return previousBends + bendCount();
    }
}
