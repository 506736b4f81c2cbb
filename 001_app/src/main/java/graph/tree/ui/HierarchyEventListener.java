package graph.tree.ui;

/** Receives the events of a graph hierarchy. */
public interface HierarchyEventListener {
  void handleGraphEvent(HierarchyEvent event);
}
