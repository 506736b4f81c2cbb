package diagram.layout;

/**
 * A side of a box. A path entering a box through a side moves away from it (through TOP means
 * downwards). next() turns clockwise on screen (TOP, RIGHT, BOTTOM, LEFT); LEFT and RIGHT are
 * vertical lines.
 */
public enum Side {
    TOP, RIGHT, BOTTOM, LEFT;

    public boolean isVertical() {
        return this == LEFT || this == RIGHT;
    }

    public Side next() {
        return values()[(ordinal() + 1) % 4];
    }

    public Side previous() {
        return values()[(ordinal() + 3) % 4];
    }

    public Side opposite() {
        return values()[(ordinal() + 2) % 4];
    }
}
