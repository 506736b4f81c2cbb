package graph.tree.ui;

import app.draw.GraphItem;
import app.draw.GraphView;
import graph.core.Node;
import graph.geom.Span;

/** Finds where a node of a view is shown: the corner of its item. */
class Locator {
  final GraphView view;

  Locator(GraphView view) {
    this.view = view;
  }

  Span locate(GraphView view, Node node) {
    GraphItem item = view.getItem(node);
    return new Span(item.getX(), item.getY());
  }
}
