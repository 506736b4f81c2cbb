package h.a;

/**
 * The rectangle of the router, the same as diagram.geom.Rectangle2.
 */
public class Rectangle2 extends diagram.geom.Rectangle2 {
    public Rectangle2(double x, double y, double width, double height) {
        super(x, y, width, height);
    }
}
