/*
 * Tests routing. One part is a layout wrapper that reroutes only the edges marked through a data
 * provider and drops its temporary provider afterwards. The other part is segment constraints that
 * either snap a point to a configured anchor or push it out of moving obstacles. pushAway writes
 * the adjusted coordinates into the point passed in and returns an int code, which is 0 when the
 * point is left alone.
 */
package app.draw;

import static org.junit.jupiter.api.Assertions.*;

import h.geom.Point;
import h.graph.Edge;
import h.layout.Graph;
import h.layout.routing.core.EdgeRouter;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** The router wrapper and the routing constraints. */
class RoutingTest {
  @Test
  void routerLayoutGivesMarkedEdgesTheirRoutedPaths() {
    Graph g = new Graph();
    h.graph.Node a = g.createNode("a", 0, 0, 20, 20);
    h.graph.Node b = g.createNode("b", 100, 100, 20, 20);
    Edge marked = g.createEdge(a, b);
    Edge kept = g.createEdge(b, a);
    kept.setPath(List.of(new Point(110, 110), new Point(10, 10)));
    // Only the marked edge gets a port spec, so it alone is rerouted, while the other edge keeps
    // its explicit two-point path.
    g.addDataProvider(RoutingKeys.PORT_SPEC, e -> e == marked ? RoutingKeys.MARKED : null);
    RouterLayout layout = new RouterLayout(new EdgeRouter(RoutingKeys.PREFERRED_PATH));
    assertTrue(layout.canLayout(g));
    layout.doLayout(g);
    // The routed path runs from a's centre (10,10) across to (110,10) and then down to b's centre.
    assertEquals(List.of(new Point(10, 10), new Point(110, 10), new Point(110, 110)), marked.getPath());
    assertEquals(List.of(new Point(110, 110), new Point(10, 10)), kept.getPath());
    // The preferred-path provider is no longer registered after doLayout.
    assertNull(g.getDataProvider(RoutingKeys.PREFERRED_PATH));
  }

  @Test
  void anchorRouterSnapsToConfiguredAnchor() {
    AnchorManager anchors = new AnchorManager(2);
    anchors.addAnchor(new Point(10, 10), new Point(10, 50));
    SegmentConstraint router = anchors.createRouter(5);
    Point2D.Double target = new Point2D.Double(0, 0);
    // (11,9) lies next to the anchor (10,10), so the target is set to its partner (10,50) and the
    // call returns 3. The far point (30,30) returns 2.
    assertEquals(3, router.pushAway(new Point(11, 9), target, (byte) 1));
    assertEquals(new Point2D.Double(10, 50), target);
    // The straight run between the two anchor points counts as blocked, while a run that goes past
    // the second point to (10,60) does not.
    assertTrue(router.hasObstacleBetween(new Point(10, 10), new Point(10, 50), (byte) 0));
    assertFalse(router.hasObstacleBetween(new Point(10, 10), new Point(10, 60), (byte) 0));
    assertEquals(2, router.pushAway(new Point(30, 30), target, (byte) 2));
    assertTrue(router.createPainter(null, null).getBounds().isEmpty());
  }

  @Test
  void pointInsideObstacleClearanceIsPushedOut() {
    Motion motion = new Motion(0, 2);
    // a 10 x 10 obstacle to the right of the anchor; moving vertically
    MovingObject box = new MovingObject(20, -5, 10, 10, 0, 1);
    // The box spans x 20–30 and y -5–5. The segment from the anchor (0,0) to (40,0) crosses it and
    // the painter's bounds cover (25,-4); the segment down to (0,40) misses it.
    MovingObstacleSegment segment = new MovingObstacleSegment(1, motion, 20, new Point(0, 0), List.of(box));
    assertTrue(segment.hasObstacleBetween(null, new Point(40, 0), (byte) 0));
    assertTrue(segment.createPainter(null, new Point(40, 0)).getBounds().contains(25, -4));
    assertFalse(segment.hasObstacleBetween(null, new Point(0, 40), (byte) 0));
    Point2D.Double p = new Point2D.Double(22, 1);
    // (22,1) lies inside the box and is moved to its left side x=20 and its bottom y=5, returning
    // 3.
    assertEquals(3, segment.pushAway(null, p, (byte) 0));
    assertEquals(new Point2D.Double(20, 5), p);
    Point2D.Double outside = new Point2D.Double(50, 50);
    // A point outside every obstacle is left unchanged and the call returns 0.
    assertEquals(0, segment.pushAway(null, outside, (byte) 0));
    assertEquals(new Point2D.Double(50, 50), outside);
  }

  @Test
  void pushAwayTakesTheSecondObstaclesAxis() {
    Motion motion = new Motion(1, 1);
    MovingObject near = new MovingObject(-10, -10, 20, 20, 0, 0);
    MovingObject second = new MovingObject(-2, -30, 40, 40, 1, 0);
    MovingObstacleSegment segment = new MovingObstacleSegment(1, motion, 100, new Point(0, 0), List.of(near, second));
    // The point (1,2) lies inside both boxes, so both take part in the push.
    Point2D.Double p = new Point2D.Double(1, 2);
    assertEquals(3, segment.pushAway(null, p, (byte) 0));
    // x from the horizontally moving second obstacle (left edge at -1), y from the nearest (bottom at 10)
    assertEquals(new Point2D.Double(-1, 10), p);
  }

  @Test
  void emptyObstacleListIsRejected() {
    // An empty obstacle list is refused with IllegalArgumentException when the constraint is
    // built.
    assertThrows(IllegalArgumentException.class,
        () -> SegmentConstraint.movingObstacles(1, new Motion(0, 1), 1, new Point(0, 0), List.of()));
  }
}
