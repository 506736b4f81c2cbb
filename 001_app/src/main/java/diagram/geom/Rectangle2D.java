package diagram.geom;

/**
 * The same rectangle under the name that exposes its fields.
 */
public class Rectangle2D extends Rectangle2 {
    public Rectangle2D(double x, double y, double width, double height) {
        super(x, y, width, height);
    }
}
