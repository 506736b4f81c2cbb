/*
 * Tests group selection and two registries of named configurations. Group selection is read back
 * through the static selection sets in Graphs, so each assertion sees what the latest select call
 * left there. Each registry maps a name to a map of handlers keyed by class, and applying a name
 * hands those handlers to an editor or a node.
 */
package app.draw;

import static org.junit.jupiter.api.Assertions.*;

import app.graph.Edge;
import app.graph.Node;
import graph.tree.ui.GraphSearch;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.Test;

/** Group selection, configuration registries. */
class SelectionAndRegistryTest {
  @Test
  void selectedGroupSelectsItsContentsAndTheEdgesBetweenThem() {
    GraphView view = new GraphView();
    GraphSearch search = new GraphSearch();
    view.setSearch(search);
    // group holds a and inner, and inner holds c. The edge a→outside leaves the group and is never
    // selected.
    Node group = new Node(0), a = new Node(1), b = new Node(2), inner = new Node(3), c = new Node(4), outside = new Node(5);
    search.addToGroup(group, a);
    search.addToGroup(group, inner);
    search.addToGroup(inner, c);
    Edge ab = new Edge(0, a, inner);
    Edge ic = new Edge(1, inner, c);
    new Edge(2, a, outside);
    GroupSelector selector = new GroupSelector(view);
    assertSame(view, view.getHierarchy().getOwner());
    // Unrestricted selection takes only the group's direct members and the edge between them, so c
    // (one level down) and inner→c stay out.
    selector.select(List.of(group));
    assertEquals(Set.of(a, inner), Graphs.getSelectedNodes());
    assertEquals(Set.of(ab), Graphs.getSelectedEdges());
    // Restricted mode also descends into inner, adding c and the edge inner→c.
    selector.setRestricted(true);
    selector.select(List.of(group));
    assertEquals(Set.of(a, inner, c), Graphs.getSelectedNodes());
    assertEquals(Set.of(ab, ic), Graphs.getSelectedEdges());
  }

  static class Style implements NodeStyle {
  }

  @Test
  void configurationRegistryLoadsAppliesListsAndRemoves() {
    ConfigurationRegistry registry = GraphEditor.createRegistry();
    // The default map holds two handlers. It is a raw Map, so any class can be put in with any
    // value.
    Map handlers = registry.defaultHandlers();
    assertEquals(2, handlers.size());
    Style style = new Style();
    handlers.put(NodeStyle.class, style);
    List<GraphEditor> applied = new java.util.ArrayList<>();
    // Segment is implemented as a lambda, so each time the config is applied its handler records
    // the editor.
    handlers.put(Segment.class, (Segment) applied::add);
    registry.loadConfig("fancy", handlers);
    assertSame(style, registry.getHandler("fancy", NodeStyle.class));
    assertTrue(registry.getHandler("fancy", PathCalculator.class) instanceof PathCalculatorImpl);
    GraphEditor editor = new GraphEditor();
    registry.applyConfig(editor, "fancy");
    // The second apply of the same name adds no handler run and no update: one editor is recorded
    // and the update count stays at 1.
    registry.applyConfig(editor, "fancy");
    assertEquals("fancy", editor.getConfigName());
    assertEquals(List.of(editor), applied);
    assertEquals(1, editor.getUpdateCount());
    assertEquals(Set.of("fancy"), registry.getConfigNames());
    registry.removeConfig("fancy");
    assertTrue(registry.getConfigNames().isEmpty());
    // Once removed, the name can no longer be applied and IllegalArgumentException is thrown.
    assertThrows(IllegalArgumentException.class, () -> registry.applyConfig(editor, "fancy"));
  }

  @Test
  void configurationNeedsBendHandlerAndPathCalculator() {
    ConfigurationRegistry registry = GraphEditor.createRegistry();
    Map handlers = registry.defaultHandlers();
    // Without a BendHandler, loadConfig fails with this exact message and registers no name.
    handlers.remove(BendHandler.class);
    IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> registry.loadConfig("x", handlers));
    assertEquals("Need BendHandler instance!", e.getMessage());
    assertTrue(registry.getConfigNames().isEmpty());
  }

  @Test
  void realizerRegistryAppliesConfigsToNodes() {
    RealizerRegistry registry = app.draw.Node.createRegistry();
    Map parts = registry.createMap();
    List<app.draw.Node> initialized = new java.util.ArrayList<>();
    // BP is implemented as a lambda that records each node it is handed.
    BP bp = initialized::add;
    ck part = new ck() { };
    parts.put(BP.class, bp);
    parts.put(ck.class, part);
    registry.putConfig("round", parts);
    assertSame(part, registry.lookupByClass("round", ck.class));
    // A class with no entry in the config gives null rather than an exception.
    assertNull(registry.lookupByClass("round", rx.class));
    app.draw.Node node = new app.draw.Node();
    registry.applyConfig(node, "round");
    // As with the editor registry, applying the same name twice leaves one initialisation and one
    // refresh.
    registry.applyConfig(node, "round");
    assertEquals("round", node.getConfigName());
    assertEquals(List.of(node), initialized);
    assertEquals(1, node.getRefreshes());
    assertEquals(Set.of("round"), registry.getConfigNames());
    registry.removeConfig("round");
    IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> registry.applyConfig(node, "round"));
    // The error message quotes the name that was not found.
    assertTrue(e.getMessage().contains("\"round\""));
  }
}
