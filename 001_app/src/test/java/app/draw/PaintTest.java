/*
 * Pixel tests for the edge renderer, a node realizer driven by a unit shape, and a delegating
 * renderer. Each test draws into a 100 × 100 ARGB image and samples single pixels, where 0 means
 * the pixel is still transparent. The shared edge runs from a 20 × 20 node at the origin to one at
 * (60, 60), through a bend at (70, 10).
 */
package app.draw;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/** Edge renderer, shape node realizer, delegating renderer. */
class PaintTest {
  private static BufferedImage image() {
    return new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
  }

  private static PolylineConnector edge() {
    PolylineConnector c = new PolylineConnector();
    c.setEnds(new ShapeNode(0, 0, 20, 20), new ShapeNode(60, 60, 20, 20));
    c.addBend(70, 10, null, 1);
    return c;
  }

  @Test
  void paintDrawsBodyAndHaloWhenSelected() {
    PolylineConnector c = edge();
    BufferedImage img = image();
    Graphics2D g = img.createGraphics();
    new BasicEdgeRenderer().paint(c, c.getBends(), c.getPath(), g, false);
    // Unselected painting puts black on the first leg, along y=10. The point (40, 40) lies on the
    // straight line between the node centres, and it stays transparent, which shows that the path
    // goes through the bend.
    assertEquals(Color.BLACK.getRGB(), img.getRGB(40, 10));
    assertEquals(0, img.getRGB(40, 40));
    new BasicEdgeRenderer().paint(c, c.getBends(), c.getPath(), g, true);
    // the halo is wider than the body: orange just beside the line
    assertEquals(Color.ORANGE.getRGB(), img.getRGB(40, 11));
  }

  @Test
  void drawEdgeDrawsSegmentsOrPathAndRestoresPaint() {
    PolylineConnector c = edge();
    BufferedImage img = image();
    Graphics2D g = img.createGraphics();
    g.setPaint(Color.BLUE);
    // With the SEGMENT_DRAWING hint on, the vertical leg from the bend down at x=70 is drawn
    // black, and the caller's blue paint is restored afterwards.
    g.setRenderingHint(GraphicsUtils.SEGMENT_DRAWING, Boolean.TRUE);
    new BasicEdgeRenderer().drawEdge(c, c.getBends(), c.getPath(), g, false);
    assertEquals(Color.BLACK.getRGB(), img.getRGB(70, 40));
    assertEquals(Color.BLUE, g.getPaint());

    BufferedImage img2 = image();
    Graphics2D g2 = img2.createGraphics();
    c.setArrows(ArrowType.STANDARD, ArrowType.NONE);
    // A separate rectangle path is passed together with a standard source arrow and selected=true.
    // That path is what gets drawn: its left side at x=30 comes out orange.
    new BasicEdgeRenderer().drawEdge(c, c.getBends(), new GeneralPath(new Rectangle2D.Double(30, 30, 10, 10)), g2, true);
    assertEquals(Color.ORANGE.getRGB(), img2.getRGB(30, 35));
  }

  @Test
  void shapeNodeRealizerScalesUnitPathToNode() {
    GeneralPath triangle = new GeneralPath();
    triangle.moveTo(0, 0);
    triangle.lineTo(1, 0);
    triangle.lineTo(0, 1);
    triangle.closePath();
    // The unit triangle (0,0), (1,0), (0,1) is scaled onto the 40 × 40 node at (10,10), so it
    // covers the points where x + y ≤ 60. That puts (15,15) inside (sum 30) and (45,45) outside
    // (sum 90).
    ShapeNodeRealizer realizer = new ShapeNodeRealizer(triangle);
    ShapeNode node = new ShapeNode(10, 10, 40, 40);
    assertTrue(realizer.containsPoint(node, 15, 15));
    assertFalse(realizer.containsPoint(node, 45, 45));
    BufferedImage img = image();
    realizer.setFillColor(Color.RED);
    realizer.paint(node, img.createGraphics());
    // The painted fill is the darker variant of the colour that was set.
    assertEquals(Color.RED.darker().getRGB(), img.getRGB(15, 15));
    assertEquals(0, img.getRGB(45, 45));
    // getFillColor ignores the flag: always the darker variant
    assertEquals(Color.RED.darker(), realizer.getFillColor(node, true));
  }

  @Test
  void delegatingRendererForwardsToDefaultRenderer() {
    DelegatingRenderer r = new DelegatingRenderer();
    GraphObject label = new GraphObject();
    label.bounds.setRect(0, 0, 10, 10);
    // For a 10-wide label at x=0, the right edge x=10 counts as inside and 11 does not.
    assertTrue(r.containsPoint(label, 10, 10));
    assertFalse(r.containsPoint(label, 11, 10));
    Rectangle2D box = new Rectangle2D.Double();
    // paint writes the label's size into the supplied rectangle, here 10 wide.
    r.paint(label, box);
    assertEquals(10, box.getWidth());
    r.setVisible(false);
    assertFalse(r.isVisible());
    assertNotNull(r.getNodeLayout(label));
  }

  @Test
  void delegatingRendererLaysOutLabelsByPlacement() {
    DelegatingRenderer r = new DelegatingRenderer();
    GraphItem item = new GraphItem(0, 0, 40, 30);
    java.awt.font.FontRenderContext frc = new java.awt.font.FontRenderContext(null, false, false);
    // The rows are indexed by placement byte 0 to 3. The label keeps its own 5 × 6 size, takes the
    // item's width 40, takes its height 30, or takes both.
    double[][] sizes = {{5, 6}, {40, 6}, {5, 30}, {40, 30}};
    for (byte placement = 0; placement < 4; placement++) {
      TextLabel label = new TextLabel(new app.base.Node("n"), item, placement, 5, 6);
      // Setting the font context lays the label out, so afterwards it is no longer dirty.
      r.setFontContext(label, frc);
      assertFalse(label.isDirty());
      assertEquals(sizes[placement][0], label.bounds.width);
      assertEquals(sizes[placement][1], label.bounds.height);
    }
    TextLabel alone = new TextLabel(new app.base.Node("n"), null, (byte) 3, 5, 6);
    r.setFontContext(alone, frc);
    assertEquals(5, alone.bounds.width, "no node item: the label keeps its own size");
  }
}
