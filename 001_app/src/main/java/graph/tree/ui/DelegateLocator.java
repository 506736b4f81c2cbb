package graph.tree.ui;

import graph.core.Node;
import graph.geom.Span;
import app.draw.GraphView;

/**
 * A graph view node locator that delegates the node location
 * computation to its renderer.
 */
class DelegateLocator extends Locator {

  /**
   * The renderer to which the locator belongs.
   */
  private final NodeRenderer owner;

  /**
   * The locator keeps its renderer so that location lookups can be answered by it.
   */
  DelegateLocator(NodeRenderer renderer, GraphView view) {
    super(view);
    this.owner = renderer;
  }

  /**
   * Overrides the default locator implementation in order to
   * use the enclosing renderer's node location.
   *
   * @param view The graph view.
   * @param node The graph node.
   *
   * @return The graph node location.
   */
  Span locate(GraphView view, Node node) {
    // The result comes entirely from the renderer's locateNode.
    return owner.locateNode(view, node);
  }

}
