package graph.tree.ui;

import graph.core.GraphEvent;
import graph.core.GraphListener;
import graph.core.Node;
import app.draw.GraphView;
import graph.tree.SelectionEvent;
import graph.tree.SelectionListener;

import java.util.Collection;
import java.util.HashSet;

import javax.swing.tree.TreePath;

/**
 * Selection synchronizer for the graph view selection and the tree
 * view selection. Listens to the graph selection events and
 * keeps the state of the current tree selection up to date
 * according to the state of the graph view selection. Listens to the
 * graph model events and notifies the tree selection model of the
 * new selection paths being added in batch.
 */
class TreeSelectionSync implements SelectionListener, GraphListener {

  /**
   * Nested editing operations counter.
   */
  int batchDepth;

  /**
   * Pending new selection paths collection in batch mode.
   */
  Collection pendingAdds;

  /**
   * Pending selection paths to be removed collection in batch mode.
   */
  Collection pendingRemoves;

  /**
   * The tree selection model for which the synchronizer is
   * constructed.
   */
  private final GraphTreeSelectionModel owner;

  /**
   * Constructs the selection synchronizer for a given tree selection model.
   *
   * @param selectionModel The selection model to which the
   * selection synchronizer is engaged.
   */
  private TreeSelectionSync(GraphTreeSelectionModel selectionModel) {
    // The pending sets are hash sets, so repeated paths for the same node collapse to one entry.
    this.owner = selectionModel;
    batchDepth = 0;
    pendingAdds = new HashSet();
    pendingRemoves = new HashSet();
  }

  /**
   * Implements the graph view selection listener interface.
   * Synchronizes the state of the current tree selection with the
   * state of the graph view selection for node selections.
   *
   * @param event The graph view event.
   */
  public void onGraph2DSelectionEvent(SelectionEvent event) {
    // Only node subjects are synchronized. Other selection events are ignored.
    if (event.getSubject() instanceof Node) {
      Node node = (Node) event.getSubject();
      // nodeSelected > selectionAdded/selectionRemoved
      TreePath path = new TreePath(owner.hierarchy.getPath((Object) node)).pathByAddingChild(node);
      if (event.getView().isSelected(node)) {
        if (batchDepth > 0) {
          // Within a batch only the latest state per path is kept: an add cancels a pending
          // remove, and a remove cancels a pending add.
          pendingAdds.add(path);
          pendingRemoves.remove(path);
          return;
        }
        owner.addSelectionPath(path);
        return;
      }
      // not selected > selectionRemoved
      if (batchDepth > 0) {
        pendingRemoves.add(path);
        pendingAdds.remove(path);
        return;
      }
      owner.removeSelectionPath(path);
    }
  }

  /**
   * Listens for the editing events and synchronizes the tree
   * model selection accordingly.
   *
   * @param event  The graph event encountered.
   */
  public void onGraphEvent(GraphEvent event) {
    // Types 12 and 13 open and close a batch. Batches nest, and only the outermost close applies
    // the pending paths.
    if (event.getType() == 12) {
      batchDepth ++;
      return;
    }
    if (event.getType() == 13) {
      batchDepth --;
      if (batchDepth == 0) {
        // adds
        owner.normalizePaths(pendingAdds);
        if (!pendingAdds.isEmpty()) {
          owner.addSelectionPaths((TreePath[]) pendingAdds.toArray(new TreePath[pendingAdds.size()]));
          // Clearing drops the references to the paths once they are applied.
          pendingAdds.clear(); // release paths
        }
        // removes
        owner.normalizePaths(pendingRemoves);
        if (!pendingRemoves.isEmpty()) {
          owner.removeSelectionPaths(
            (TreePath[]) pendingRemoves.toArray(new TreePath[pendingRemoves.size()]));
          pendingRemoves.clear(); // release paths
        }
      }
      return;
    }
    // Type 6 treats the node's graph as a GraphView. A node of any other graph fails the cast.
    if (event.getType() == 6) {
      Node node = (Node) event.getSubject();
      GraphView view = (GraphView) node.getGraph();
      // nodeSelected > selectionAdded/selectionRemoved
      TreePath path = new TreePath(owner.hierarchy.getPath((Object) node)).pathByAddingChild(node);
      if (view.isSelected(node)) {
        if (batchDepth > 0) {
          pendingAdds.add(path);
          pendingRemoves.remove(path);
          return;
        }
        owner.addSelectionPath(path);
        return;
      }
      // not selected > selectionRemoved
      if (batchDepth > 0) {
        pendingRemoves.add(path);
        pendingAdds.remove(path);
        return;
      }
      owner.removeSelectionPath(path);
    }
  }

  TreeSelectionSync(GraphTreeSelectionModel selectionModel, SelectionModelAccess access) {
    this(selectionModel);
  }

}
