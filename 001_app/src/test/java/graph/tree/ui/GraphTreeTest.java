/*
 * Tests how a nested graph hierarchy is shown as a Swing tree. A GraphTree built on a
 * GraphHierarchy gets a GraphTreeModel and a GraphTreeSelectionModel, and both hierarchy events
 * and direct view edits turn into TreeModelEvents. Events fired between the types 10 and 11 are
 * held and then dispatched together, and view selection becomes a tree selection path. Each test
 * starts from the graph built in the @BeforeEach method and logs events as text through one
 * recorder listener. The last test covers PointLabelMap and ClampedFloat.
 */
package graph.tree.ui;

import static org.junit.jupiter.api.Assertions.*;

import app.draw.GraphView;
import graph.core.Node;
import graph.core.NodePath;
import java.util.ArrayList;
import java.util.List;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GraphTreeTest {
  GraphView root;
  GraphView inner;
  Node a;
  Node group;
  Node c;
  GraphHierarchy hierarchy;
  /**
   * Text form of each TreeModelEvent the recorder sees, in arrival order; the assertions compare
   * it with expected lists.
   */
  final List<String> events = new ArrayList<>();

  @BeforeEach
  void nestedGraph() {
    root = new GraphView();
    a = root.createNode("a", 0, 0, 10, 10);
    group = root.createNode("group", 50, 0, 40, 40);
    inner = new GraphView();
    c = inner.createNode("c", 55, 5, 10, 10);
    hierarchy = new GraphHierarchy(root);
    hierarchy.setInnerGraph(group, inner);
  }

  /**
   * Records the kind, tree path and first child index of each event; structure changes carry only
   * the path.
   */
  private TreeModelListener recorder() {
    return new TreeModelListener() {
      public void treeNodesChanged(TreeModelEvent e) { events.add("changed " + e.getTreePath() + " " + e.getChildIndices()[0]); }
      public void treeNodesInserted(TreeModelEvent e) { events.add("inserted " + e.getTreePath() + " " + e.getChildIndices()[0]); }
      public void treeNodesRemoved(TreeModelEvent e) { events.add("removed " + e.getTreePath() + " " + e.getChildIndices()[0]); }
      public void treeStructureChanged(TreeModelEvent e) { events.add("structure " + e.getTreePath()); }
    };
  }

  @Test
  void treeShowsNestedHierarchyAndResetsOnce() {
    GraphTree tree = new GraphTree(hierarchy);
    assertTrue(tree.getModel() instanceof GraphTreeModel);
    assertTrue(tree.getSelectionModel() instanceof GraphTreeSelectionModel);
    assertTrue(tree.isEditable());
    assertEquals(2, tree.getModel().getChildCount(root));
    assertSame(c, tree.getModel().getChild(group, 0));
    assertTrue(tree.getModel().isLeaf(a));
    // reset swaps in a DefaultTreeModel and a plain DefaultTreeSelectionModel; the second call
    // shows that a repeated reset still leaves a DefaultTreeModel in place.
    tree.reset();
    assertTrue(tree.getModel() instanceof DefaultTreeModel);
    assertEquals(DefaultTreeSelectionModel.class, tree.getSelectionModel().getClass());
    tree.reset();
    assertTrue(tree.getModel() instanceof DefaultTreeModel);
  }

  @Test
  void hierarchyEventsBecomeTreeEvents() {
    GraphTreeModel model = new GraphTreeModel(hierarchy);
    model.addTreeModelListener(recorder());
    // d is created after c in the inner graph, so the insert is reported under path [root, group]
    // at index 1.
    inner.createNode("d", 70, 5, 10, 10);
    // The expected list shows type 2 on a reported as a change and type 1 as a removal, both at
    // index 0 under the root, since a is the root's first child.
    hierarchy.fireEvent(new HierarchyEvent(2, a, null));
    hierarchy.fireEvent(new HierarchyEvent(1, a, null));
    // The root view prints in Object.toString form, class name and hash, so it is replaced by
    // "root" to keep the strings stable between runs.
    assertEquals(List.of("inserted [root, group] 1", "changed [root] 0", "removed [root] 0"),
        events.stream().map(s -> s.replaceAll("app.draw.GraphView@\\w+", "root")).toList());
  }

  @Test
  void viewEditsReachTheShownTree() {
    GraphTree tree = new GraphTree(hierarchy);
    tree.getModel().addTreeModelListener(recorder());
    assertEquals(1, tree.getModel().getChildCount(group));
    Node d = inner.createNode("d", 70, 5, 10, 10);
    // Edits to the inner view reach the tree directly: adding d gives group two children, and
    // removing c leaves d alone at index 0.
    assertEquals(2, tree.getModel().getChildCount(group));
    inner.removeNode(c);
    assertEquals(1, tree.getModel().getChildCount(group));
    assertSame(d, tree.getModel().getChild(group, 0));
    GraphView deeper = new GraphView();
    // Giving d its own inner graph is reported as d removed and reinserted at index 0 under group.
    hierarchy.setInnerGraph(d, deeper);
    // Removing group from the root is reported at index 1 of the root and drops the inner-graph
    // links of both group and d, so the node created later in deeper produces no event.
    root.removeNode(group);
    assertEquals(1, tree.getModel().getChildCount(root));
    assertFalse(hierarchy.hasInnerGraph(group) || hierarchy.hasInnerGraph(d));
    deeper.createNode("e", 0, 0, 1, 1);
    assertEquals(List.of("inserted [group] 1", "removed [group] 0", "removed [group] 0", "inserted [group] 0",
            "removed [] 1"),
        events.stream().map(s -> s.replaceAll("app.draw.GraphView@\\w+,? ?", "")).toList());
  }

  @Test
  void orderedChangeIsRemoveThenInsert() {
    GraphTreeModel model = new GraphTreeModel(hierarchy);
    // In ordered mode the type-4 event on c becomes a removal followed by an insertion at the same
    // index 0.
    model.setOrdered(true);
    model.addTreeModelListener(recorder());
    hierarchy.fireEvent(new HierarchyEvent(4, c, null));
    assertEquals(List.of("removed [group] 0", "inserted [group] 0"),
        events.stream().map(s -> s.replaceAll("app.draw.GraphView@\\w+, ", "")).toList());
  }

  @Test
  void batchOfSeveralCollapsesIntoOneStructureChange() {
    GraphTreeModel model = new GraphTreeModel(hierarchy);
    model.addTreeModelListener(recorder());
    hierarchy.fireEvent(new HierarchyEvent(10, null, null));
    hierarchy.fireEvent(new HierarchyEvent(0, c, null));
    hierarchy.fireEvent(new HierarchyEvent(2, c, null));
    // Nothing reaches the listener while the events of types 0 and 2 are held after the type-10
    // event; the type-11 event releases them.
    assertTrue(events.isEmpty());
    hierarchy.fireEvent(new HierarchyEvent(11, null, null));
    assertEquals(1, events.size());
    // The queued parents are the group node, whose own graph (the root) takes the change.
    assertEquals("structure [" + root + "]", events.get(0));
  }

  @Test
  void batchOfOneIsDispatchedAsIs() {
    GraphTreeModel model = new GraphTreeModel(hierarchy);
    model.addTreeModelListener(recorder());
    hierarchy.fireEvent(new HierarchyEvent(10, null, null));
    hierarchy.fireEvent(new HierarchyEvent(0, a, null));
    // With only one held event the batch is not collapsed, and that single event arrives as an
    // insertion.
    hierarchy.fireEvent(new HierarchyEvent(11, null, null));
    assertEquals(1, events.size());
    assertTrue(events.get(0).startsWith("inserted"));
  }

  @Test
  void moveRemovesUnderContextAndInsertsUnderFirstNode() {
    GraphTreeModel model = new GraphTreeModel(hierarchy);
    model.addTreeModelListener(recorder());
    NodePath moved = new NodePath();
    moved.add(c);
    // The moved path holds only c while the event's context is the root; the removal is sent first
    // and the insertion lands under a path that includes group.
    hierarchy.fireEvent(new HierarchyEvent(8, moved, root));
    assertEquals(2, events.size());
    assertTrue(events.get(0).startsWith("removed"));
    assertTrue(events.get(1).startsWith("inserted") && events.get(1).contains("group"));
  }

  @Test
  void viewSelectionSelectsTreePathImmediatelyOrAfterBatch() {
    GraphTreeSelectionModel selection = new GraphTreeSelectionModel(hierarchy);
    // Selecting c in the inner view selects the full tree path root, group, c, and deselecting it
    // empties the selection.
    inner.setSelected(c, true);
    assertEquals(new TreePath(new Object[] {root, group, c}), selection.getSelectionPath());
    inner.setSelected(c, false);
    assertTrue(selection.isSelectionEmpty());

    root.beginBatch();
    root.setSelected(a, true);
    root.setSelected(a, false);
    root.setSelected(a, true);
    // While the root view is in a batch, the three toggles leave the tree selection untouched;
    // endBatch then applies the final state, with a selected.
    assertTrue(selection.isSelectionEmpty());
    root.endBatch();
    assertEquals(new TreePath(new Object[] {root, a}), selection.getSelectionPath());

    // After dispose the selection model no longer follows the view, so deselecting a keeps the
    // tree selection.
    selection.dispose();
    root.setSelected(a, false);
    assertFalse(selection.isSelectionEmpty());
  }

  @Test
  void pointLabelMapAndClampedFloat() {
    PointLabelMap labels = new PointLabelMap(root);
    // a spans x 0 to 10, and its label point lies at x 5.0.
    assertEquals(5.0, ((graph.geom.Point) labels.get(a)).getX());
    root.getItem(a).setLabel(null);
    // With a's label cleared, get keeps returning one and the same object, whose y is 0.0.
    assertSame(labels.get(a), labels.get(a));
    assertEquals(0.0, ((graph.geom.Point) labels.get(a)).getY());

    ClampedFloat f = new ClampedFloat();
    // Values are clamped into 0..1: 1.5 becomes 1.0 and -0.2 becomes 0.0, while NaN passes through
    // unchanged.
    f.setValue(1.5f);
    assertEquals(1.0f, f.getValue());
    f.setValue(-0.2f);
    assertEquals(0.0f, f.getValue());
    f.setValue(Float.NaN);
    assertTrue(Float.isNaN(f.getValue()));
  }
}
