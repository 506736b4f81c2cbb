package h.d.v.spacing;

import diagram.layout.Side;

public final class Directions {
    private Directions() {
    }

    /** The side through which a path from node's vertex enters the given vertex. */
    public static Side sideTowards(PathNode node, Vertex to) {
        Vertex from = node.vertex();
        if (to.minY() >= from.maxY() - 1e-6) {
            return Side.TOP;
        }
        if (to.maxY() <= from.minY() + 1e-6) {
            return Side.BOTTOM;
        }
        if (to.minX() >= from.maxX() - 1e-6) {
            return Side.LEFT;
        }
        return Side.RIGHT;
    }
}
