package app.draw;

/** Tells whether a point hits a node. */
public interface Hittable {
  boolean containsPoint(ShapeNode node, double x, double y);
}
