/*
 * Tests element iterators through a minimal subclass that feeds one node and one edge into the
 * base class's collect helpers. The flag bits passed to the constructor decide which parts of each
 * element come out, and the reversed switch decides their order. A second test checks that the
 * figure updater's edge walk drops edges into marked nodes unless the edge is itself marked.
 */
package app.draw;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Element iterators. */
class IteratorsTest {
  /** Walks one node and one edge, once. */
  static class OneOfEach extends GraphElementIterator {
    final app.base.Node node;
    final app.base.Edge edge;
    final boolean reversed;
    boolean done;

    OneOfEach(GraphView g, int flags, app.base.Node node, app.base.Edge edge, boolean reversed) {
      super(g, flags);
      this.node = node;
      this.edge = edge;
      this.reversed = reversed;
    }

    /**
     * The done flag lets the single batch run only once, so calls after exhaustion add nothing.
     * Reversed mode emits the edge's parts before the node's, each in reverse.
     */
    void collect() {
      if (done) {
        return;
      }
      done = true;
      if (reversed) {
        collectEdgesReversed(edge);
        collectNodesReversed(node);
      } else {
        collectNodes(node);
        collectEdges(edge);
      }
    }
  }

  @Test
  void graphElementIteratorWalksByFlags() {
    GraphView view = new GraphView();
    app.base.Node a = new app.base.Node("a");
    GraphItem item = new GraphItem(0, 0, 10, 10);
    item.addChild("child");
    item.addEdge("edge-of-a");
    view.setNodeItem(a, item);
    PolylineConnector c = new PolylineConnector();
    Bend b1 = c.addBend(1, 1, null, 1);
    Bend b2 = c.addBend(2, 2, b1, 1);
    app.base.Edge e = view.createBaseEdge(a, new app.base.Node("b"), c);

    List<Object> out = new ArrayList<>();
    // With flags 1, 2, 8 and 0x40 the output is the node, its child, the edge and both bends in
    // order; handles and the item's edge entries are left out.
    new OneOfEach(view, 1 | 2 | 8 | 0x40, a, e, false).forEachRemaining(out::add);
    assertEquals(List.of(a, "child", e, b1, b2), out);

    out.clear();
    // With flags 0x10, 0x20 and 4 and reversal on, the output is the bends last to first, then the
    // target and source handles, then the item's edge entry.
    new OneOfEach(view, 0x10 | 0x20 | 4, a, e, true).forEachRemaining(out::add);
    assertEquals(List.of(b2, b1, c.getTargetHandle(), c.getSourceHandle(), "edge-of-a"), out);

    // With no flags nothing is emitted, so hasNext is false and next() throws
    // NoSuchElementException.
    OneOfEach empty = new OneOfEach(view, 0, a, e, false);
    assertFalse(empty.hasNext());
    assertThrows(java.util.NoSuchElementException.class, empty::next);
  }

  @Test
  void filteredFigureIteratorSkipsEdgesToMarkedNodesUnlessMarked() {
    app.graph.Node n = new app.graph.Node(0);
    app.graph.Node done = new app.graph.Node(1);
    app.graph.Node todo = new app.graph.Node(2);
    app.graph.Edge toDone = new app.graph.Edge(0, n, done);
    app.graph.Edge toTodo = new app.graph.Edge(1, n, todo);
    app.graph.Edge markedToDone = new app.graph.Edge(2, n, done);
    markedToDone.setMarked(true);
    FigureUpdater updater = new FigureUpdater();
    updater.markNode(done);
    // Edge 0 leads to the marked node and is dropped; edge 2 leads there too but is kept because
    // it is marked itself.
    assertEquals(List.of(toTodo, markedToDone), updater.updateEdgesOf(n));
  }
}
