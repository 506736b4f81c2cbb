/*
 * Anything that reports its axis-parallel bounding rectangle as a Rectangle2.
 */
package diagram.geom;

public interface Bounded {
    Rectangle2 getBounds();
}
