package app.draw;

/** Paints nodes: hit test and visibility. */
public interface NodeRenderer {
  boolean containsPoint(GraphObject go, double x, double y);

  boolean isVisible();

  void setVisible(boolean v);
}
