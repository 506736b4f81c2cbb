/*
 * Models a grid cell as a rectangle built once from x, y, width and height, with a name and an
 * open attribute map. spanOf maps a routing side to a border, and spanAt turns that border into a
 * new Span on each call. For a cell at (10, 20) of size 30 by 40, TOP is a horizontal span over x
 * 10 to 40 at y 20. LEFT is a vertical span over y 20 to 60 at x 10.
 */
package h.d.v.spacing;

import diagram.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

/**
 * A cell of the routing grid: a rectangle, a name, attributes and the spans already taken.
 */
public class Vertex {
    private final String name;
    private final Rectangle2D bounds;
    /**
     * Keys are any objects; get and getAttribute read the same map and give null for a missing
     * key, and setAttribute replaces an existing value.
     */
    private final Map<Object, Object> attributes = new HashMap<>();
    /**
     * Every vertex starts with a Reachability built from 0 until setReachability replaces it.
     */
    private Reachability reachability = new Reachability(0);

    public Vertex(String name, double x, double y, double width, double height) {
        this.name = name;
        this.bounds = new Rectangle2D(x, y, width, height);
    }

    public diagram.geom.Rectangle2 getBounds() {
        return bounds;
    }

    public Rectangle2D bounds() {
        return bounds;
    }

    public String getName() {
        return name;
    }

    public Object label() {
        return name;
    }

    public Object getAttribute(Object key) {
        return attributes.get(key);
    }

    public Object get(Object key) {
        return attributes.get(key);
    }

    public void setAttribute(Object key, Object value) {
        attributes.put(key, value);
    }

    public Reachability getReachability() {
        return reachability;
    }

    public void setReachability(Reachability reachability) {
        this.reachability = reachability;
    }

    public double minX() {
        return bounds.x;
    }

    public double maxX() {
        return bounds.x + bounds.width;
    }

    public double minY() {
        return bounds.y;
    }

    public double maxY() {
        return bounds.y + bounds.height;
    }

    public Span spanOf(Side side) {
        // A null side throws NullPointerException, as a switch on a null enum does.
        switch (side) {
            case NEAR: return spanAt(Border.TOP);
            case FAR: return spanAt(Border.BOTTOM);
            case LEFT: return spanAt(Border.LEFT);
            // The default branch serves RIGHT, the only side left after NEAR, FAR and LEFT.
            default: return spanAt(Border.RIGHT);
        }
    }

    public Span spanAt(Border border) {
        switch (border) {
            case TOP: return new Span(minX(), maxX(), minY(), false);
            case BOTTOM: return new Span(minX(), maxX(), maxY(), false);
            case LEFT: return new Span(minY(), maxY(), minX(), true);
            default: return new Span(minY(), maxY(), maxX(), true);
        }
    }

    public String toString() {
        return name;
    }
}
