/*
 * An append-only sequence of nodes. nodes() yields a NodeCursor over a snapshot, and first()
 * returns null when the path is empty.
 */
package graph.core;

import java.util.ArrayList;
import java.util.List;

/** An ordered list of nodes. */
public class NodePath {
  private final List<Node> nodes = new ArrayList<>();

  public void add(Node node) {
    nodes.add(node);
  }

  public NodeCursor nodes() {
    return new NodeCursor(nodes);
  }

  public Node first() {
    return nodes.isEmpty() ? null : nodes.get(0);
  }

  public int size() {
    return nodes.size();
  }
}
