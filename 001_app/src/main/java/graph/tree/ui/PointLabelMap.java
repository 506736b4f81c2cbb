package graph.tree.ui;

import graph.core.Node;
import graph.geom.Point;
import app.draw.GraphView;
import graph.tree.NodeLabel;
import graph.util.DataAdapter;

/**
 * Maps a node to the point of its label, or to the origin when the
 * node has no label.
 */
public class PointLabelMap extends DataAdapter {

  private final GraphView graph;

  private Point defaultPoint;

  public PointLabelMap(GraphView graph) {
    this.defaultPoint = new Point(0.0, 0.0);
    this.graph = graph;
  }

  /**
   * The key must be a Node. Every unlabelled node gets the same shared origin instance.
   */
  public Object get(Object key) {
    NodeLabel location = graph.getItem((Node) key).getLabel();
    if (location != null) {
      return location.getPoint();
    }
    return defaultPoint;
  }

}
