/*
 * Unit tests for small drawing helpers: a rectangle view that reads its geometry from a graph
 * item, an angle metric measured around the view centre, a comparator on vertical centres, a
 * fraction that mirrors when it runs backward, and an adapter that shows selection as a boolean.
 * Each test builds its own view or items, so the tests share no state.
 */
package app.draw;

import static org.junit.jupiter.api.Assertions.*;

import graph.core.Node;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The small value and geometry helpers. */
class HelpersTest {
  @Test
  void nodeBoundsRectangleFollowsItsItem() {
    GraphItem item = new GraphItem(1, 2, 3, 4);
    // The rectangle is created before the item moves, and the assertion after setFrame shows that
    // it reads the item's current frame rather than a snapshot.
    Rectangle2D r = new NodeBoundsRectangle(item);
    item.setFrame(10, 20, 30, 40);
    assertEquals(new Rectangle2D.Double(10, 20, 30, 40), r.getBounds2D());
    // After setRect on the wrapper, x still reads 10, so writing through the wrapper leaves the
    // item in place; a zero-size item still gives a non-empty rectangle.
    r.setRect(0, 0, 1, 1);
    assertEquals(10, r.getX());
    assertFalse(new NodeBoundsRectangle(new GraphItem(0, 0, 0, 0)).isEmpty());
  }

  @Test
  void angleRunsAroundTheViewCentreFromAQuarterTurn() {
    GraphView view = new GraphView();
    view.createNode("a", 0, 0, 10, 10);
    view.createNode("b", 90, 90, 10, 10);
    NodeMetric ccw = new AngleCalculator();
    ccw.init(view);
    // The nodes (90,45) and (45,90) lie a quarter turn apart and read 0.75 and 1.0 on the default
    // metric.
    assertEquals(0.75, ccw.valueOf(new ShapeNode(90, 45, 10, 10)), 1e-9);
    assertEquals(1.0, ccw.valueOf(new ShapeNode(45, 90, 10, 10)), 1e-9);
    // copy() is called before init, so the copy has to carry the direction flag; the same node
    // then reads 0.5 instead of 1.0.
    NodeMetric cw = new AngleCalculator(true).copy();
    cw.init(view);
    assertEquals(0.5, cw.valueOf(new ShapeNode(45, 90, 10, 10)), 1e-9);
  }

  @Test
  void orderComparatorSortsByCentreY() {
    // The centres are at y=55 (50 + 10/2) and y=25 (10 + 30/2), so the second node, whose top is
    // 10, sorts first.
    List<ShapeNode> nodes = new ArrayList<>(List.of(new ShapeNode(0, 50, 10, 10), new ShapeNode(0, 10, 10, 30)));
    nodes.sort(new NodeArranger().comparator());
    assertEquals(10, nodes.get(0).getY());
  }

  @Test
  void directionalFractionMirrorsWhenBackward() {
    DirectionalFraction fwd = new DirectionalFraction(true);
    DirectionalFraction back = new DirectionalFraction(false);
    assertEquals(0, fwd.getValue());
    // A backward fraction reads 1 - v: it starts at 1, and after setValue(0.25) it reads 0.75.
    assertEquals(1, back.getValue());
    fwd.setValue(0.25);
    back.setValue(0.25);
    assertEquals(0.25, fwd.getValue());
    assertEquals(0.75, back.getValue());
  }

  @Test
  void selectionValueAdapterShowsSelectionAsBoolean() {
    GraphView view = new GraphView();
    app.graph.Node n = new app.graph.Node(0);
    SelectionValueAdapter adapter = new SelectionValueAdapter(view);
    adapter.setSelected(n, true);
    assertTrue(view.isSelected(n));
    assertTrue(adapter.getBool(n));
    adapter.setSelected(n, false);
    assertFalse(adapter.getBool(n));
  }
}
