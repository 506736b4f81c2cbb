/*
 * A mutable rectangle with public fields, getters for the same values, an inclusive overlap test
 * and a readable text form.
 */
package diagram.geom;

/**
 * An axis-parallel rectangle: x, y, width, height.
 */
public class Rectangle2 {
    public double x;
    public double y;
    public double width;
    public double height;

    public Rectangle2(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    /** True when the two rectangles share interior or border points. */
    public boolean intersects(Rectangle2 other) {
        // Closed intervals, so rectangles that only touch count: [0, 0, 1 x 1] and [1, 0, 1 x 1]
        // meet at x = 1.
        return other.x <= x + width && x <= other.x + other.width
            && other.y <= y + height && y <= other.y + other.height;
    }

    public String toString() {
        // Prints as [x, y, w x h].
        return "[" + x + ", " + y + ", " + width + " x " + height + "]";
    }
}
