/*
 * Stores one TreeModelEvent together with its kind. It later replays the event to each
 * TreeModelListener through the removed, inserted or changed method that matches the kind.
 */
package graph.tree.ui;

import java.util.ArrayList;
import java.util.List;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/** A tree event held back during a batch; kind 0 removed, 1 inserted, 2 changed. */
class QueuedEvent {
  final TreeModelEvent event;
  private final byte kind;

  QueuedEvent(TreeModelEvent event, byte kind) {
    this.event = event;
    this.kind = kind;
  }

  void dispatch(List listeners) {
    // Iterates a copy, so a listener can add or remove listeners during dispatch without
    // disturbing the loop.
    for (Object o : new ArrayList<Object>(listeners)) {
      TreeModelListener listener = (TreeModelListener) o;
      if (kind == 0) {
        listener.treeNodesRemoved(event);
      } else if (kind == 1) {
        listener.treeNodesInserted(event);
      } else {
        listener.treeNodesChanged(event);
      }
    }
  }
}
