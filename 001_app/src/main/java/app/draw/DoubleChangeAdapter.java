package app.draw;

import app.util.DoubleChangeListener;

/** Writes x and y changes into the centre of a view. */
class DoubleChangeAdapter implements DoubleChangeListener {
  private final GraphView graph;

  DoubleChangeAdapter(GraphView graph) {
    this.graph = graph;
  }

  public void onXChanged(double value) {
    graph.setCenter(value, graph.getCenter().getY());
  }

  public void onYChanged(double value) {
    graph.setCenter(graph.getCenter().getX(), value);
  }
}
