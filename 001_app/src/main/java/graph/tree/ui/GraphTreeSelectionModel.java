/*
 * A Swing tree selection model tied to a GraphHierarchy. The constructor creates a
 * TreeSelectionSync and passes each graph the hierarchy holds at that moment to a ViewVisitor.
 * dispose removes the sync as a graph listener, and also as a selection listener for graphs that
 * are views. normalizePaths drops paths whose last node has left its graph.
 */
package graph.tree.ui;

import app.draw.GraphView;
import graph.core.GraphListener;
import graph.core.GraphModel;
import graph.tree.SelectionListener;
import java.util.Collection;
import java.util.Iterator;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/** Tree selection model kept in step with the selection of the hierarchy's graph views. */
public class GraphTreeSelectionModel extends DefaultTreeSelectionModel {
  final GraphHierarchy hierarchy;
  private final TreeSelectionSync sync;

  public GraphTreeSelectionModel(GraphHierarchy hierarchy) {
    this.hierarchy = hierarchy;
    this.sync = new TreeSelectionSync(this, new SelectionModelAccess());
    Visitable visitor = new ViewVisitor(this);
    for (GraphModel graph : hierarchy.getGraphs()) {
      visitor.accept(graph);
    }
  }

  public void dispose() {
    // getGraphs is read again at this point, so graphs set into the hierarchy after construction
    // are visited here too.
    for (GraphModel graph : hierarchy.getGraphs()) {
      graph.removeGraphListener(sync);
      if (graph instanceof GraphView) {
        ((GraphView) graph).removeSelectionListener(sync);
      }
    }
  }

  /** Drops paths whose last node no longer belongs to a graph. */
  void normalizePaths(Collection paths) {
    for (Iterator it = paths.iterator(); it.hasNext(); ) {
      Object last = ((TreePath) it.next()).getLastPathComponent();
      // A null graph marks a node that has left its graph. Nodes that still have a graph, and
      // non-node components such as graph models, stay in the collection.
      if (last instanceof graph.core.Node && ((graph.core.Node) last).getGraph() == null) {
        it.remove();
      }
    }
  }

  /**
   * Gives package code the sync as a GraphListener without adding a public accessor.
   */
  static GraphListener selectionSync(GraphTreeSelectionModel model) {
    return model.sync;
  }
}
