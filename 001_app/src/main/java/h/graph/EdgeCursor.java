/*
 * Walks a copy of the given edges by index, with ok, edge and next called in that order.
 */
package h.graph;

import java.util.ArrayList;
import java.util.List;

/** A cursor over a snapshot of edges. */
public class EdgeCursor {
  private final List<Edge> edges;
  private int pos;

  public EdgeCursor(List<Edge> edges) {
    // The copy means edges added to the source list after creation are never seen.
    this.edges = new ArrayList<>(edges);
  }

  public boolean ok() {
    return pos < edges.size();
  }

  public Edge edge() {
    // Calling it once ok is false throws IndexOutOfBoundsException.
    return edges.get(pos);
  }

  public void next() {
    pos++;
  }
}
