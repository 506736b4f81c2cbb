package app.base;

/** An editable graph that can take edges out and put them back. */
public interface GraphModel {
  void removeEdge(Edge edge);

  void reInsertEdge(Edge edge);
}
