package graph.tree;

/** Receives the selection events of a view. */
public interface SelectionListener {
  void onGraph2DSelectionEvent(SelectionEvent event);
}
