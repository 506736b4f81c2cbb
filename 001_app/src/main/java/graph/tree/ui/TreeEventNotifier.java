package graph.tree.ui;

import graph.core.GraphModel;
import graph.core.Node;
import graph.core.NodeCursor;
import graph.core.NodePath;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Event notifier class. It captures the necessary graph events
 * provoked by the editing operations and generates the tree events
 * notifications.
 */
class TreeEventNotifier implements HierarchyEventListener {

  /**
   * The list of the tree events.
   */
  private List items;

  /**
   * The depth of the capturing.
   */
  private int depth;

  /**
   * The tree model associated with this event notifier.
   */
  private final GraphTreeModel model;

  /**
   * Constructs a tree event notifier.
   *
   * @param model The tree model to be updated by the notifier.
   */
  private TreeEventNotifier(GraphTreeModel model) {
    // Notifiers are created through the package constructor that also takes a TreeModelAccess. The
    // queue starts empty at depth 0.
    this.model = model;
    items = new ArrayList();
  }

  /**
   * Captures the editing events performed on the graph model and
   * generates the corresponding tree events. The events depth is used
   * to trigger the start/end of the events capturing. When the
   * capturing ends the captured tree events are flushed and fired to
   * the event listeners.
   *
   * @param event The event encountered.
   */
  public void handleGraphEvent(HierarchyEvent event) {
    Node node = null;
    Object[] path = null;
    // Outside a batch (depth 0) every tree event is fired at once. Inside a batch it is queued in
    // items and handled when the outermost batch ends.
    switch (event.getType()) {
    case 10: // a batch of edits starts
      // Batches nest, and only the end that brings depth back to 0 flushes the queue.
      depth ++;
      break;
    case 11: // a batch of edits ends
      depth --;
      if (depth == 0) {
        // beforeFlush runs before any queued event is reported.
        model.beforeFlush();
        // A single queued event is dispatched unchanged. Two or more collapse into one structure
        // change. An empty queue fires nothing.
        if (items.size() > 1) {
          // too many pending events: the whole structure is reported as changed
          if (items.size() > 500) {
            // Above 500 queued events the ancestor search is skipped and the whole tree is
            // reported from the root.
            fireStructureChanged(new TreeModelEvent(this, new Object[] {model.getRoot()}));
          } else {
            // report a structure change below the common ancestor graph of all pending events
            GraphModel anchestor = null;
            for (int i = 0, size = items.size(); i < size; i ++) {
              // The last component of each event path is the parent under which the change
              // happened.
              Object value = ((QueuedEvent) items.get(i)).event.getTreePath().getLastPathComponent();
              if (!(value instanceof Node)) {
                // A parent that is not a node ends the search and anchors the change at the root
                // graph.
                anchestor = model.hierarchy.getRootGraph();
                break;
              }
              GraphModel parent = ((Node) value).getGraph();
              if (anchestor == null) {
                anchestor = parent;
              } else if (parent != null) {
                anchestor = model.hierarchy.commonAncestor(anchestor, parent);
              }
            }
            if (anchestor != null) {
              Object[] path2 = model.hierarchy.getPath((Object) anchestor);
              fireStructureChanged(new TreeModelEvent(this, new TreePath(path2)));
            } else {
              // This is reached only when no queued parent had a graph.
              fireStructureChanged(new TreeModelEvent(this, new Object[] {model.getRoot()}));
            }
          }
        } else {
          for (int i = 0, size = items.size(); i < size; i ++) {
            ((QueuedEvent) items.get(i)).dispatch(model.listeners);
          }
        }
        // Queue and cache are reset after every outermost flush, whether the events were collapsed
        // or dispatched.
        items.clear();
        model.clearCache();
      }
      break;
    case 0: // node inserted
      node = (Node) event.getData();
      // Events carry the parent path of the node, with the node itself as the only child.
      path = model.hierarchy.getPath((Object) node);
      TreeModelEvent nodesInsertedEvent =
        new TreeModelEvent(this, path, new int[] {GraphTreeModel.insertionIndex(model, node)}, new Object[] {node});
      if (depth == 0) {
        fireNodesInserted(nodesInsertedEvent);
      } else {
        items.add(new QueuedEvent(nodesInsertedEvent, (byte) 1));
      }
      break;
    case 1: // node removed
      node = (Node) event.getData();
      path = model.hierarchy.getPath((Object) node);
      // The removal index is taken before the node is dropped from cachedNodes. Keep this order.
      int[] removedIndices = new int[] {GraphTreeModel.removalIndex(model, node)};
      model.cachedNodes.remove(node);
      TreeModelEvent nodesRemovedEvent =
        new TreeModelEvent(this, path, // parentPath
          removedIndices, // childIndices
          new Object[] {node}); // children
      if (depth == 0) {
        fireNodesRemoved(nodesRemovedEvent);
      } else {
        items.add(new QueuedEvent(nodesRemovedEvent, (byte) 0));
      }
      break;
    // Type 4 falls through to the type 2 handling only for an ordered model. Otherwise it is
    // ignored.
    case 4: // only handled when the tree model reinserts changed nodes
      if (!GraphTreeModel.isOrdered(model)) {
        break;
      }
    case 2: // node changed
      node = (Node) event.getData();
      path = model.hierarchy.getPath((Object) node);
      // An unordered model keeps the node in place, so a change event at its current index is
      // enough.
      if (!GraphTreeModel.isOrdered(model)) {
        TreeModelEvent nodesChangedEvent =
          new TreeModelEvent(this, path, // parentPath
            new int[] {GraphTreeModel.indexOf(model, node)}, // childIndices
            new Object[] {node}); // children
        if (depth == 0) {
          fireNodesChanged(nodesChangedEvent);
        } else {
          items.add(new QueuedEvent(nodesChangedEvent, (byte) 2));
        }
        break;
      }
      // the changed node is removed and inserted again
      model.invalidate(node);
      TreeModelEvent nodesRemovedEvent1 =
        new TreeModelEvent(this, path, // parentPath
          new int[] {GraphTreeModel.removalIndex(model, node)}, // childIndices
          new Object[] {node}); // children
      if (depth == 0) {
        fireNodesRemoved(nodesRemovedEvent1);
      } else {
        items.add(new QueuedEvent(nodesRemovedEvent1, (byte) 0));
      }
      TreeModelEvent nodesInsertedEvent1 =
        new TreeModelEvent(this, path, new int[] {GraphTreeModel.insertionIndex(model, node)}, new Object[] {node});
      if (depth == 0) {
        fireNodesInserted(nodesInsertedEvent1);
        // Immediate insertions clear the cache right away. Queued ones rely on the clear at flush.
        model.clearCache();
      } else {
        items.add(new QueuedEvent(nodesInsertedEvent1, (byte) 1));
      }
      break;
    case 3:
    // All removals are reported under the context's path before any insertion. Insertions all use
    // the first node's path, so every node is placed under that one parent.
    case 8: // the nodes are removed from the old path and inserted at the new one
      NodePath nodePath = (NodePath) event.getData();
      path = model.hierarchy.findPath(event.getContext(), true);
      for (NodeCursor cursor = nodePath.nodes(); cursor.hasCurrent(); ) {
        node = cursor.current();
        model.invalidate(node);
        int[] indices = new int[] {GraphTreeModel.removalIndex(model, node)};
        TreeModelEvent subtreeNodesRemovedEvent =
          new TreeModelEvent(this, path, indices, new Object[] {node});
        if (depth == 0) {
          fireNodesRemoved(subtreeNodesRemovedEvent);
        } else {
          items.add(new QueuedEvent(subtreeNodesRemovedEvent, (byte) 0));
        }
        cursor.next();
      }
      path = model.hierarchy.getPath((Object) nodePath.first());
      for (NodeCursor cursor = nodePath.nodes(); cursor.hasCurrent(); ) {
        node = cursor.current();
        int[] indices = new int[] {GraphTreeModel.insertionIndex(model, node)};
        TreeModelEvent subtreeNodesInsertedEvent =
          new TreeModelEvent(this, path, indices, new Object[] {node});
        if (depth == 0) {
          fireNodesInserted(subtreeNodesInsertedEvent);
          model.clearCache();
        } else {
          items.add(new QueuedEvent(subtreeNodesInsertedEvent, (byte) 1));
        }
        // Nodes with inner graphs also report their nested nodes, depth first, after their own
        // insertion.
        if (model.hierarchy.hasInnerGraph(node)) {
          notifySubtree(node);
        }
        cursor.next();
      }
      break;
    default:
      // do nothing
    }
  }

  /**
   * Creates 'tree nodes inserted' events for all nodes of the inner
   * graph of the given node, recursing into nested inner graphs.
   *
   * @param node The node owning the inner graph.
   */
  private void notifySubtree(Node node) {
    // Inner nodes are reported under the inner graph's path at their indexOf position, with one
    // event per node.
    GraphModel graph = model.hierarchy.getInnerGraph(node);
    Object[] path = model.hierarchy.getPath((Object) graph);
    int[] indices = new int[1];
    Object[] children = new Object[1];
    for (NodeCursor cursor = graph.nodes(); cursor.hasCurrent(); ) {
      Node root = cursor.current();
      indices[0] = GraphTreeModel.indexOf(model, root);
      children[0] = root;
      TreeModelEvent nodesInsertedEvent =
        new TreeModelEvent(this, path, indices, children);
      if (depth == 0) {
        fireNodesInserted(nodesInsertedEvent);
      } else {
        items.add(new QueuedEvent(nodesInsertedEvent, (byte) 1));
      }
      // recurse
      if (model.hierarchy.hasInnerGraph(root)) {
         // Recursion depth follows the nesting depth of inner graphs.
         notifySubtree(root);
      }
      cursor.next();
    }
  }

  /**
   * Fires tree nodes inserted event to the registered tree event
   * listeners.
   *
   * @param event The 'tree nodes inserted' event.
   */
  private void fireNodesInserted(TreeModelEvent event) {
    // With no listeners the event is dropped, not stored.
    if (model.listeners == null || model.listeners.isEmpty()) {
      return;
    }
    // Listeners are copied to an array first, so a listener may add or remove listeners while
    // being notified.
    TreeModelListener[] listeners = new TreeModelListener[model.listeners.size()];
    model.listeners.toArray(listeners);
    for (int i = 0; i < listeners.length; i ++) {
      listeners[i].treeNodesInserted(event);
    }
  }

  /**
   * Fires tree nodes changed event to the registered tree event
   * listeners.
   *
   * @param event The 'tree nodes changed' event.
   */
  private void fireNodesChanged(TreeModelEvent event) {
    if (model.listeners == null || model.listeners.isEmpty()) {
      return;
    }
    // Same null or empty guard and snapshot as in fireNodesInserted.
    TreeModelListener[] listeners = new TreeModelListener[model.listeners.size()];
    model.listeners.toArray(listeners);
    for (int i = 0; i < listeners.length; i ++) {
      listeners[i].treeNodesChanged(event);
    }
  }

  /**
   * Fires tree structure changed event to the registered tree event
   * listeners.
   *
   * @param event The 'tree structure changed' event.
   */
  private void fireStructureChanged(TreeModelEvent event) {
    if (model.listeners == null || model.listeners.isEmpty()) {
      return;
    }
    TreeModelListener[] listeners = new TreeModelListener[model.listeners.size()];
    model.listeners.toArray(listeners);
    for (int i = 0; i < listeners.length; i ++) {
      listeners[i].treeStructureChanged(event);
    }
  }

  /**
   * Fires tree nodes removed event to the registered tree event
   * listeners.
   *
   * @param event The 'tree nodes removed' event.
   */
  private void fireNodesRemoved(TreeModelEvent event) {
    if (model.listeners == null || model.listeners.isEmpty()) {
      return;
    }
    TreeModelListener[] listeners = new TreeModelListener[model.listeners.size()];
    model.listeners.toArray(listeners);
    for (int i = 0; i < listeners.length; i ++) {
      listeners[i].treeNodesRemoved(event);
    }
  }

  TreeEventNotifier(GraphTreeModel model, TreeModelAccess access) {
    this(model);
  }

}
