/*
 * Iterates a copy of the node list taken at construction, so later changes to the source list
 * leave iteration unchanged. Call hasCurrent before current.
 */
package graph.core;

import java.util.ArrayList;
import java.util.List;

/** A cursor over a snapshot of nodes. */
public class NodeCursor {
  private final List<Node> nodes;
  private int index;

  public NodeCursor(List<Node> nodes) {
    this.nodes = new ArrayList<>(nodes);
  }

  public boolean hasCurrent() {
    return index < nodes.size();
  }

  public Node current() {
    return nodes.get(index);
  }

  public void next() {
    index++;
  }
}
