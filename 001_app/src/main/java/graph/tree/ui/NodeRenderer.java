package graph.tree.ui;

import app.draw.GraphView;
import graph.core.Node;
import graph.geom.Span;

/** Renders nodes of a view and knows where they are shown. */
public interface NodeRenderer {
  Span locateNode(GraphView view, Node node);
}
