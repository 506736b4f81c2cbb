/*
 * Models the drawn form of an edge and derives its geometry on demand rather than caching it. The
 * route is rebuilt on every call from the end locators applied to the end nodes, with the bend
 * list in between, and getPath, routingCode and containsPoint all read that route. Painting is
 * split into layers: bends, handles and highlighted bends draw small squares, while the endpoint,
 * label and overlay layers paint nothing here. Bends are written and read as a count followed by
 * an x and a y for each bend, and reading replaces the bends and bumps the invalidation count.
 */
package app.draw;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The visual form of an edge: its end nodes and locators, its bends, arrows, paint and stroke.
 * The path runs from the start locator through the bends to the end locator.
 */
public abstract class Connector {
  /**
   * These are shared by every connector: paintHighlightedBends uses the paint, and callers can
   * read both through the static getters.
   */
  private static final Paint SELECTION_PAINT = Color.ORANGE;
  private static final Stroke SELECTION_STROKE = new BasicStroke(3f);

  /**
   * The bends in route order, which copying, reading and painting all walk.
   */
  protected EdgeBends bends = new EdgeBends();
  /**
   * Kept apart from the route: routePoints never reads it, and the copy constructor does not copy
   * it.
   */
  protected List<Point2D> points = new ArrayList<>();
  private ShapeNode startNode;
  private ShapeNode endNode;
  private Locator startLocator = Locator.CENTER;
  private Locator endLocator = Locator.CENTER;
  private ArrowType sourceArrow = ArrowType.NONE;
  private ArrowType targetArrow = ArrowType.NONE;
  private Paint fillPaint = Color.BLACK;
  private Stroke stroke = StrokeConstants.DEFAULT;
  private boolean editing;
  private boolean simplified;
  private int lineStyle;
  /**
   * Counts calls to invalidate, so a caller can compare two readings to see whether the geometry
   * went stale in between.
   */
  private int invalidations;
  private app.base.Edge edge;
  private Object attachment;
  private final ConnectionHandle sourceHandle = new ConnectionHandle();
  private final ConnectionHandle targetHandle = new ConnectionHandle();

  protected Connector() {
  }

  /** Copies the ends, locators, arrows, paint, stroke, style and bends of the prototype. */
  protected Connector(Connector p) {
    // Paint and stroke are shared with the prototype, not cloned, while edit state, invalidations,
    // edge, attachment and points start fresh.
    this.startNode = p.startNode;
    this.endNode = p.endNode;
    this.startLocator = p.startLocator;
    this.endLocator = p.endLocator;
    this.sourceArrow = p.sourceArrow;
    this.targetArrow = p.targetArrow;
    this.fillPaint = p.fillPaint;
    this.stroke = p.stroke;
    this.lineStyle = p.lineStyle;
    // The bends are rebuilt so that each new bend names this connector as its owner, not the
    // prototype.
    for (Bend b : p.bends.asList()) {
      bends.add(new Bend(this, b.getX(), b.getY()));
    }
  }

  public abstract Connector createCopy(Connector prototype);

  public void setEnds(ShapeNode start, ShapeNode end) {
    this.startNode = start;
    this.endNode = end;
  }

  public ShapeNode getStartNode() {
    return startNode;
  }

  public ShapeNode getEndNode() {
    return endNode;
  }

  /**
   * Returns the same node as getStartNode, typed as GraphItem.
   */
  public GraphItem getSourceNode() {
    return startNode;
  }

  public GraphItem getTargetNode() {
    return endNode;
  }

  public Locator getStartLocator() {
    return startLocator;
  }

  public Locator getEndLocator() {
    return endLocator;
  }

  /**
   * Returns the same locator as getStartLocator under a second name.
   */
  public Locator getSourceTransform() {
    return startLocator;
  }

  public Locator getTargetTransform() {
    return endLocator;
  }

  /**
   * Returns a fresh point on each call, placed by the start locator relative to the start node, so
   * changing the point does not move the edge.
   */
  public Point2D getSourceAnchor() {
    return new Point2D.Double(startLocator.getX(startNode), startLocator.getY(startNode));
  }

  public Point2D getTargetAnchor() {
    return new Point2D.Double(endLocator.getX(endNode), endLocator.getY(endNode));
  }

  public ArrowType getSourceArrow() {
    return sourceArrow;
  }

  public ArrowType getTargetArrow() {
    return targetArrow;
  }

  public void setArrows(ArrowType source, ArrowType target) {
    this.sourceArrow = source;
    this.targetArrow = target;
  }

  public Paint getFillPaint() {
    return fillPaint;
  }

  public void setFillPaint(Paint paint) {
    this.fillPaint = paint;
  }

  public static Paint getSelectionPaint() {
    return SELECTION_PAINT;
  }

  public Stroke getStroke() {
    return stroke;
  }

  public void setStroke(Stroke stroke) {
    this.stroke = stroke;
  }

  public static Stroke getSelectionStroke() {
    return SELECTION_STROKE;
  }

  public boolean isEditing() {
    return editing;
  }

  public void setEditing(boolean editing) {
    this.editing = editing;
  }

  public boolean isSimplified() {
    return simplified;
  }

  public void setSimplified(boolean simplified) {
    this.simplified = simplified;
  }

  public int getLineStyle() {
    return lineStyle;
  }

  public void setLineStyle(int lineStyle) {
    this.lineStyle = lineStyle;
  }

  /** Marks the cached geometry stale. */
  public void invalidate() {
    invalidations++;
  }

  public int getInvalidations() {
    return invalidations;
  }

  // the edge and what it is attached to

  public app.base.Edge getEdge() {
    return edge;
  }

  public void setEdge(app.base.Edge edge) {
    this.edge = edge;
  }

  public Object getAttachment() {
    return attachment;
  }

  public void attach(Object attachment) {
    this.attachment = attachment;
  }

  // bends and handles

  public EdgeBends getBends() {
    return bends;
  }

  public int getBendCount() {
    return bends.size();
  }

  public Bend getBend(int i) {
    // Casts the raw element; an index outside 0 to count-1 throws IndexOutOfBoundsException from
    // the backing list.
    return (Bend) bends.elementAt(i);
  }

  public BendIterator getBendIterator() {
    // The iterator wraps the live bend list, so bends added or removed while iterating change what
    // it sees.
    return new BendIterator(bends.asList());
  }

  public Object getSourceHandle() {
    return sourceHandle;
  }

  public Object getTargetHandle() {
    return targetHandle;
  }

  /** The route points: start anchor, bends, end anchor. */
  List<Point2D> routePoints() {
    // The route always has at least two points, the two anchors, so index 1 exists even with no
    // bends; with bends at (10,0) and (10,5) it runs source, (10,0), (10,5), target.
    List<Point2D> pts = new ArrayList<>();
    pts.add(getSourceAnchor());
    for (Bend b : bends.asList()) {
      pts.add(new Point2D.Double(b.getX(), b.getY()));
    }
    pts.add(getTargetAnchor());
    return pts;
  }

  public GeneralPath getPath() {
    GeneralPath path = new GeneralPath();
    List<Point2D> pts = routePoints();
    // Starts at the source anchor and draws a straight segment to each later point in order.
    path.moveTo(pts.get(0).getX(), pts.get(0).getY());
    for (int i = 1; i < pts.size(); i++) {
      path.lineTo(pts.get(i).getX(), pts.get(i).getY());
    }
    return path;
  }

  /** The routing code of the first segment; see PathUtils. */
  public byte routingCode() {
    List<Point2D> pts = routePoints();
    // Point 1 is the first bend, or the target anchor when there are no bends.
    return computeRoutingCode(pts.get(0), pts.get(1));
  }

  protected byte computeRoutingCode(Point2D anchor, Point2D lead) {
    // By default this gives 0 for every segment; subclasses may return their own code.
    return 0;
  }

  public List<Point2D> getPoints() {
    return points;
  }

  // hit tests and bounds

  /** True within 2 units of the path. */
  public boolean containsPoint(double x, double y) {
    List<Point2D> pts = routePoints();
    for (int i = 1; i < pts.size(); i++) {
      // Measures the distance to each route segment, so bends count: for the segment (0,0)-(10,0),
      // the query (5,1.5) is 1.5 away and hits, while (5,2) is exactly 2 away and misses.
      if (Line2D.ptSegDist(pts.get(i - 1).getX(), pts.get(i - 1).getY(), pts.get(i).getX(), pts.get(i).getY(), x, y) < 2.0) {
        return true;
      }
    }
    return false;
  }

  /** Adds both end points to {@code r}. */
  public void extendBounds(Rectangle2D r) {
    Point2D s = getSourceAnchor();
    Point2D t = getTargetAnchor();
    r.add(s.getX(), s.getY());
    r.add(t.getX(), t.getY());
  }

  /** True when the straight line between the end points meets {@code r}. */
  public boolean intersects(Rectangle2D r) {
    Point2D s = getSourceAnchor();
    Point2D t = getTargetAnchor();
    return r.intersectsLine(s.getX(), s.getY(), t.getX(), t.getY());
  }

  // painting layers

  private static void mark(Graphics2D g, double x, double y) {
    // Fills a 5-unit square whose corner lies 2 units above and to the left of the point.
    g.fill(new Rectangle2D.Double(x - 2, y - 2, 5, 5));
  }

  protected void paintHighlightedBends(Graphics2D g) {
    // Sets the selection paint on g and leaves it set after returning, and marks every bend,
    // hidden ones too.
    g.setPaint(SELECTION_PAINT);
    for (Bend b : bends.asList()) {
      mark(g, b.getX(), b.getY());
    }
  }

  /**
   * Uses whatever paint g already has.
   */
  public void paintHandles(Graphics2D g) {
    Point2D s = getSourceAnchor();
    Point2D t = getTargetAnchor();
    mark(g, s.getX(), s.getY());
    mark(g, t.getX(), t.getY());
  }

  public void paintBends(Graphics2D g) {
    // Bends show only while editing, and then only the visible ones.
    if (editing) {
      for (Bend b : bends.asList()) {
        if (b.isVisible()) {
          mark(g, b.getX(), b.getY());
        }
      }
    }
  }

  public void paintEndpoints(Graphics2D g) {
  }

  public void paintLabels(Graphics2D g) {
  }

  public void paintOverlay(Graphics2D g) {
  }

  // serialisation

  public void writeData(ObjectOutputStream out) throws IOException {
    // Writes the bend count, then x and y as doubles for each bend in order, which is exactly what
    // readData expects.
    out.writeInt(bends.size());
    for (Bend b : bends.asList()) {
      out.writeDouble(b.getX());
      out.writeDouble(b.getY());
    }
  }

  public void readData(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // Clears first so that reading replaces the bends instead of appending; a count of zero or
    // less leaves no bends.
    bends.clear();
    for (int i = in.readInt(); i > 0; i--) {
      // Java evaluates arguments left to right, so x is read before y, matching writeData.
      bends.add(new Bend(this, in.readDouble(), in.readDouble()));
    }
    // Marks the geometry stale because the bends changed.
    invalidate();
  }
}
