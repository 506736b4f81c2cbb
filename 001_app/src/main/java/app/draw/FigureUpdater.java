package app.draw;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * Queues the edges whose figures need updating. Nodes whose index is set in {@code marked} are
 * already up to date; their edges are queued only when marked themselves.
 */
public class FigureUpdater {
  final List<app.graph.Edge> pending = new ArrayList<>();
  final BitSet marked = new BitSet();
  private final List<app.graph.Edge> updated = new ArrayList<>();

  public void markNode(app.graph.Node node) {
    marked.set(node.index());
  }

  void enqueue(app.graph.Edge edge) {
    pending.add(edge);
  }

  /** Updates the edges of a node, one figure at a time. */
  public List<app.graph.Edge> updateEdgesOf(app.graph.Node node) {
    FigureIterator it = new FilteredFigureIterator(this, node);
    while (!it.hasMoreFigures()) {
      updated.addAll(pending);
      pending.clear();
    }
    updated.addAll(pending);
    pending.clear();
    return updated;
  }
}
