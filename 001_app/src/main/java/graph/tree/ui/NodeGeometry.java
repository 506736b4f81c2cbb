package graph.tree.ui;

import java.awt.geom.Rectangle2D;

import graph.geom.Span;
import app.draw.GraphItem;

/**
 * A node geometry strategy.
 */
public interface NodeGeometry {

  /**
   * Gets the geometry rectangle of the node being displayed.
   *
   * @param node The node to get geometry for.
   *
   * @return The node geometry bounding rectangle.
   */
  public Rectangle2D getBounds(GraphItem node);

  /**
   * Gets the location of the node being displayed.
   *
   * @param node The node to get location for.
   *
   * @return The node displayed location.
   */
  public Span getLocation(GraphItem node);

  /**
   * Clears the state of the geometry strategy for the given node.
   *
   * @param node The node which is subject to geometry changing.
   */
  public void clearState(GraphItem node);

}
