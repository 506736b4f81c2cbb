package h.d.v.spacing;

import diagram.layout.Side;
import java.util.HashMap;
import java.util.List;

/**
 * A node of the path search: a vertex entered on a span towards a side, its predecessor, the
 * transition that led here and the cumulative cost.
 */
public class PathNode {
    private final Vertex vertex;
    private Span span;
    private Side side;
    private PathNode predecessor;
    private Transition transition;
    private Object link;
    private Span cachedSpan;
    private boolean terminal;
    private boolean blocked;
    private boolean dirty;
    private double cost;

    /** The node whose label map this node shares (set by the min-edge penalty). */
    PathNode labelOwner;
    /** Vertex to the list of spans of the path that runs through it. */
    HashMap labelMap;
    List pathSpans;
    /** Set on the ends of fragments joined into one route. */
    boolean linked;

    public PathNode(Vertex vertex) {
        this.vertex = vertex;
    }

    public Vertex getVertex() {
        return vertex;
    }

    public Vertex vertex() {
        return vertex;
    }

    public Span getSpan() {
        return span;
    }

    public Span span() {
        return span;
    }

    public void setSpan(Span span) {
        this.span = span;
    }

    public Side getSide() {
        return side;
    }

    public Side side() {
        return side;
    }

    public void setSide(Side side) {
        this.side = side;
    }

    public PathNode getParent() {
        return predecessor;
    }

    public PathNode predecessor() {
        return predecessor;
    }

    public void setPredecessor(PathNode predecessor) {
        this.predecessor = predecessor;
    }

    public Transition getTransition() {
        return transition;
    }

    public Transition transition() {
        return transition;
    }

    public void setTransition(Transition transition) {
        this.transition = transition;
    }

    /** The edge this node routes, or null for a node not bound to an edge yet. */
    public Object getLink() {
        return link;
    }

    public void setLink(Object link) {
        this.link = link;
    }

    public Span getCachedSpan() {
        return cachedSpan;
    }

    public void setCachedSpan(Span span) {
        this.cachedSpan = span;
    }

    public boolean isTerminal() {
        return terminal;
    }

    public void setTerminal(boolean terminal) {
        this.terminal = terminal;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public double cost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public boolean isLinked() {
        return linked;
    }

    public String toString() {
        return vertex + " " + side + " " + span;
    }
}
