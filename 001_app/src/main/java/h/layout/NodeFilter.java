package h.layout;

/** A layout stage. */
public interface NodeFilter {
  boolean canLayout(Graph graph);

  void doLayout(Graph graph);
}
