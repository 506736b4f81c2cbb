package graph.core;

/** A graph: its nodes and its listeners. */
public interface GraphModel {
  void addGraphListener(GraphListener listener);

  void removeGraphListener(GraphListener listener);

  NodeCursor nodes();
}
