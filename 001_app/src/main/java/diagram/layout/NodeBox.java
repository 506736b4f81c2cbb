/*
 * An immutable node rectangle made of position x, y plus width and height; Graph.getBounds copies
 * these four values into a Rectangle2.
 */
package diagram.layout;

public class NodeBox {
    private final double x;
    private final double y;
    private final double width;
    private final double height;

    public NodeBox(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double width() {
        return width;
    }

    public double height() {
        return height;
    }
}
