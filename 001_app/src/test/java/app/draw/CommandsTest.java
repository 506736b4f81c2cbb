/*
 * Checks the draw commands' undo and redo. It covers the group order, an edge insert that toggles
 * the view's membership, and a connector move that carries attachments both ways. It also covers
 * the node-state command restoring child graphs, grouping and removal held by a GraphSearch.
 */
package app.draw;

import static org.junit.jupiter.api.Assertions.*;

import app.base.CommandGroup;
import app.base.UndoableCommand;
import graph.tree.ui.GraphSearch;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Undo and redo. */
class CommandsTest {
  @Test
  void commandGroupUndoesInReverseAndRedoesInOrder() {
    List<String> log = new ArrayList<>();
    CommandGroup group = new CommandGroup();
    for (String name : List.of("a", "b", "c")) {
      group.add(new UndoableCommand() {
        public void undo() { log.add("undo " + name); }
        public void redo() { log.add("redo " + name); }
      });
    }
    // The logged order asserted below shows undo walks the group from last added to first, and
    // redo from first to last.
    CommandGroupCommand cmd = new CommandGroupCommand(group);
    cmd.undo();
    cmd.redo();
    assertEquals(List.of("undo c", "undo b", "undo a", "redo a", "redo b", "redo c"), log);
  }

  @Test
  void edgeInsertAndMove() {
    GraphView view = new GraphView();
    PolylineConnector first = new PolylineConnector();
    PolylineConnector second = new PolylineConnector();
    app.base.Edge edge = view.createBaseEdge(new app.base.Node("a"), new app.base.Node("b"), first);
    first.setEdge(edge);
    second.setEdge(edge);
    EdgeInsertCommand insert = new EdgeInsertCommand(view, edge);
    insert.undo();
    assertFalse(view.contains(edge));
    insert.redo();
    assertTrue(view.contains(edge));

    // The attachment set before the move is expected on the second connector after redo.
    first.attach("port-1");
    MoveCommand move = new MoveCommand(first, second, true);
    move.redo();
    assertSame(second, view.getConnector(edge));
    assertEquals("port-1", second.getAttachment());
    // Changed after redo, so undo must carry "port-2" back to the first connector, not restore the
    // original "port-1".
    second.attach("port-2");
    move.undo();
    assertSame(first, view.getConnector(edge));
    assertEquals("port-2", first.getAttachment());
  }

  @Test
  void nodeStateSwapsChildGraphs() {
    GraphSearch search = new GraphSearch();
    app.base.Node node = new app.base.Node("n");
    GraphView g1 = new GraphView();
    GraphView g2 = new GraphView();
    search.setChildGraph(node, g1);
    // Made while g1 is the child graph, then the child is switched to g2. Undo must bring back g1
    // and redo the g2 that was current at undo time.
    NodeStateCommand cmd = new NodeStateCommand(node, search);
    search.setChildGraph(node, g2);
    cmd.undo();
    assertSame(g1, search.getChildGraph(node));
    cmd.redo();
    assertSame(g2, search.getChildGraph(node));
  }

  @Test
  void nodeStateUndoesGroupingAndCreation() {
    GraphSearch search = new GraphSearch();
    app.base.Node grouped = new app.base.Node("g");
    search.setGroupNode(grouped, true);
    // Undoing the state of a node marked as a group clears its group flag.
    new NodeStateCommand(grouped, search).undo();
    assertFalse(search.isGroupNode(grouped));

    app.base.Node created = new app.base.Node("c");
    // This node was never given state in the search, and undoing its state is expected to mark it
    // removed.
    new NodeStateCommand(created, search).undo();
    assertTrue(search.isRemoved(created));
  }
}
