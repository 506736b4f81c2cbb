package graph.core;

/** Receives the events of a graph. */
public interface GraphListener {
  void onGraphEvent(GraphEvent event);
}
