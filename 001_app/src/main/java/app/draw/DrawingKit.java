/*
 * Lets code outside the package build the package-level helpers, and each factory returns a new
 * instance.
 */
package app.draw;

import app.model.ValueAdapter;
import app.model.ValueModel;
import graph.tree.ui.GraphSearch;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;

/** Public factories for the package's helpers, for callers outside the package. */
public final class DrawingKit {
  private DrawingKit() {
  }

  public static Rectangle2D nodeBounds(GraphItem item) {
    return new NodeBoundsRectangle(item);
  }

  public static ValueModel fraction(boolean forward) {
    return new DirectionalFraction(forward);
  }

  public static ValueAdapter selectionAdapter(GraphView view) {
    return new SelectionValueAdapter(view);
  }

  public static Command commandGroup(app.base.CommandGroup group) {
    return new CommandGroupCommand(group);
  }

  public static Command edgeInsert(app.base.GraphModel graph, app.base.Edge edge) {
    return new EdgeInsertCommand(graph, edge);
  }

  public static Command move(Connector from, Connector to, boolean restoreAttachment) {
    return new MoveCommand(from, to, restoreAttachment);
  }

  public static Command nodeState(app.base.Node node, GraphSearch search) {
    return new NodeStateCommand(node, search);
  }

  public static h.layout.NodeFilter routerLayout(h.layout.routing.core.EdgeRouter router) {
    return new RouterLayout(router);
  }

  /** Walks the given nodes, then the given edges, collecting what the flags select. */
  public static Iterator elements(GraphView view, int flags, List<app.base.Node> nodes, List<app.base.Edge> edges) {
    // The anonymous subclass collects lazily, and the done flag makes collection run only once
    // however often collect is called.
    return new GraphElementIterator(view, flags) {
      private boolean done;

      void collect() {
        if (!done) {
          done = true;
          // Nodes come before edges, and the lists are read when collect first runs, not when
          // elements is called, so changes made in between count.
          nodes.forEach(this::collectNodes);
          edges.forEach(this::collectEdges);
        }
      }
    };
  }
}
