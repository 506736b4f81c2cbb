/*
 * Tests the polyline edge: adding, inserting and removing bends, hit testing, bounds, routing
 * codes and the tagged binary form. The shared edge joins 20 × 20 nodes at (0,0) and (100,0), so
 * its straight run lies along y=10, between the centres (10,10) and (110,10).
 */
package app.draw;

import static org.junit.jupiter.api.Assertions.*;

import app.errors.DrawingException;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import org.junit.jupiter.api.Test;

/** Bends, hit test, bounds, serialisation. */
class PolylineConnectorTest {
  private static PolylineConnector edge() {
    PolylineConnector c = new PolylineConnector();
    c.setEnds(new ShapeNode(0, 0, 20, 20), new ShapeNode(100, 0, 20, 20));
    return c;
  }

  @Test
  void addInsertAndRemoveBends() {
    PolylineConnector c = edge();
    // The last argument places the new bend next to the given one: 1 after b1 gives [b1, b3], and
    // 0 before b3 puts b2 between them.
    Bend b1 = c.addBend(30, 10, null, 1);
    Bend b3 = c.addBend(80, 10, b1, 1);
    Bend b2 = c.addBend(50, 10, b3, 0);
    assertEquals(java.util.List.of(b1, b2, b3), c.getBends().asList());
    // insertBendAt splits the segment under the point. (60,12) lies near the leg from (50,10) to
    // (80,10) and lands at index 2. (100,9) lies on the last leg to the target and lands at index
    // 4. (60,40) hits no segment, so the call gives null.
    Bend hit = c.insertBendAt(60, 12);
    assertEquals(2, c.getBends().indexOf(hit));
    assertEquals(4, c.getBends().indexOf(c.insertBendAt(100, 9)));
    assertNull(c.insertBendAt(60, 40));
    c.removeBend(b2);
    assertEquals(4, c.getBendCount());
    // Five bends minus one leaves four. Each of the six edits (three adds, two inserts and one
    // removal) counts one invalidation.
    assertEquals(6, c.getInvalidations());
  }

  @Test
  void hitTestWhileEditingUsesFiveUnits() {
    PolylineConnector c = edge();
    c.addBend(60, 50, null, 1);
    // (35,34) is about 3.1 units from the leg (10,10)–(60,50), so it counts only while editing,
    // when the tolerance is five units. (35,20) is about 7.8 units away and misses in both modes.
    assertFalse(c.containsPoint(35, 34));
    c.setEditing(true);
    assertTrue(c.containsPoint(35, 34));
    assertFalse(c.containsPoint(35, 20));
  }

  @Test
  void boundsAndIntersectionIncludeBends() {
    PolylineConnector c = edge();
    Bend hidden = c.addBend(60, 90, null, 1);
    hidden.setVisible(false);
    // The start rectangle is an empty point at (10,10). Outside editing, the hidden bend at
    // (60,90) is ignored and the bounds reach only the end centre (110,10). In editing mode the
    // bend counts and the height grows to 80.
    Rectangle2D r = new Rectangle2D.Double(10, 10, 0, 0);
    c.extendBounds(r);
    assertEquals(new Rectangle2D.Double(10, 10, 100, 0), r);
    assertFalse(c.intersects(new Rectangle2D.Double(55, 85, 10, 10)));
    c.setEditing(true);
    c.extendBounds(r);
    assertEquals(80, r.getHeight());
    assertTrue(c.intersects(new Rectangle2D.Double(55, 85, 10, 10)));
  }

  @Test
  void routingCodeFollowsLineStyle() {
    PolylineConnector c = edge();
    c.addBend(10, 80, null, 1);
    // With one bend the code is 2, and line style 1 gives 6; getPoints holds three points.
    assertEquals(2, c.routingCode());
    c.setLineStyle(1);
    assertEquals(6, c.routingCode());
    assertEquals(3, c.getPoints().size());
  }

  @Test
  void writeReadRoundTripAndUnknownTag() throws Exception {
    PolylineConnector c = edge();
    c.addBend(30, 40, null, 1);
    c.addBend(50, 60, c.getBend(0), 1);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      c.writeData(out);
    }
    // The copy is made from a fresh edge and starts with no bends, so every bend present after
    // readData comes from the stream.
    PolylineConnector copy = (PolylineConnector) c.createCopy(edge());
    assertEquals(0, copy.getBendCount());
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      copy.readData(in);
    }
    assertEquals("[(30.0, 40.0), (50.0, 60.0)]", copy.getBends().asList().toString());

    ByteArrayOutputStream bad = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bad)) {
      // A stream holding only the byte 7, a tag that readData rejects, must raise
      // DrawingException.
      out.writeByte(7);
    }
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bad.toByteArray()))) {
      assertThrows(DrawingException.class, () -> copy.readData(in));
    }
  }
}
