package app.draw;

import app.errors.DrawingException;
import app.graph.LinkNode;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Zeichnet eine Kante als einen Linienzug, der beliebig viele Knicke aufweisen
 * kann.
 */
public class PolylineConnector extends Connector {
    /**
     * Curve factor for routing, used only when the line style is not 0.
     */
    private static final double CURVE_FACTOR = 0.75;

    /**
     * Konstruiert einen PolylineConnector.
     */
    public PolylineConnector() {
    }

    /** Konstruiert eine Kopie eines Polylineverbinders.
     */
    public PolylineConnector(Connector prototype) {
        super(prototype);
    }

    public Connector createCopy(Connector prototype) {
        return new PolylineConnector(prototype);
    }

    /** Adds a bend to the polyline. 
     * @return Returns the inserted bend.
     */
    public Bend addBend(double x, double y, Bend refBend, int pos) {
        Bend bend = new Bend(this, x,y);
        insertBend(bend, refBend, pos);
        return bend;
    }

    /** Fügt einen Knick in den Linienzug ein. */
    public void insertBend(Bend b, Bend refBend, int pos) {
        // pos 0 places the bend before refBend; any other value places it after refBend.
        if (pos == 0) {
            bends.insertBefore(b, bends.indexOf(refBend));
            if (ShapeNode.controlFlag) {
                bends.insertAfter(b, bends.indexOf(refBend));
            }
        } else {
            bends.insertAfter(b, bends.indexOf(refBend));
        }        
        invalidate();
    }
    /** Fügt einen Knick in den Linienzug an einer bestimmten Koordinate ein. 
     * @return Returns the inserted bend or null, if no bend was inserted.
     */
    public Bend insertBendAt(double x, double y) {
        // A negative index means no segment lies within 5 units, so nothing is inserted and null
        // is returned.
        int i = segmentIndexAt(x, y);
        if (i >= 0) {
            // Segment i ends at bend i, so pos 1 inserts after bend i - 1 (first when i is 0).
            return addBend(x, y,  i > 0 ? (Bend) bends.elementAt(i - 1) : null, 1);
        }
        return null;
    }

    /** Prüft, ob die übergebenen Koordinaten nahe genug beim Linienzug liegen. 
     * @return  Returns true, if the polyline contains the point.
     */
    @Override
    public boolean containsPoint(double x, double y) {
        // While editing, a hit is any point within 5 units of a segment; otherwise the superclass
        // decides.
        if (isEditing()) {
            return segmentIndexAt(x, y) >= 0;
        } else {
            return super.containsPoint(x, y);
        }
    }

    /** Entfernt einen Knick aus dem Linienzug. 
     * @return Returns the removed bend.
     */
    public Bend removeBend(Bend b) {
        // Returns the argument unchanged, even if it was not in the list.
        bends.remove(b);
        invalidate();
        return b;
    }

    /** Returns the index of the segment at point(x,y), or -1 if no segment
     * lies closer than 5 units to the point.
     * Der Index des ersten Liniensegments ist 0.
     */
    private int segmentIndexAt(double x, double y) {
        // Walks start point, bends, end point; segment i ends at bend i, e.g. with 2 bends the
        // segments are 0, 1 and 2.
        double x1 = this.getStartLocator().getX(getStartNode());
        double y1 = this.getStartLocator().getY(getStartNode());
        int i = 0;

        for (LinkNode n = bends.firstNode(); n != null; n = n.next(), i++) {
            Bend b = (Bend) n.getValue();
            double x2 = b.getX();
            double y2 = b.getY();
            if (Line2D.ptSegDist(x1, y1, x2, y2, x, y) < 5.0) {
                return i;
            }
            x1 = x2;
            y1 = y2;
        }
        
        // The closing segment to the end locator gets an index equal to the bend count.
        if (Line2D.ptSegDist(
                x1, y1,
                this.getEndLocator().getX(getEndNode()), (double) this.getEndLocator().getY(getEndNode()), 
                x, y) < 5.0 ) {
                        return i;
        } else {
                return -1;
        }
    }

    /**
     * Compute the routing key.
     */
    protected byte computeRoutingCode(Point2D anchor, Point2D lead) {
        // Line style 0 routes straight; every other style routes curved with CURVE_FACTOR.
        return    (getLineStyle() == 0) ?
                PathUtils.straightRoutingCode(this, points, anchor, lead) :
                PathUtils.curvedRoutingCode(this, points, anchor, lead, CURVE_FACTOR)
               ;
    }

    /** Erweitert den übergebenen Rahmen um den belegten Bereich dieser Figur.
     * PolylineConnector berücksichtigt alle Knicke.
     */
    @Override
    public void extendBounds(Rectangle2D r) {
        super.extendBounds(r);

        // While editing, every bend and both end points count, so their handles stay inside the
        // bounds; otherwise only visible bends count.
        if (isEditing()) {
            for (LinkNode n = bends.firstNode(); n != null; n = n.next()) {
                Bend b = (Bend) n.getValue();
                r.add(b.getX(), b.getY());
            }
            ShapeNode start = getStartNode();
            Locator s = getStartLocator();
            r.add(s.getX(start), s.getY(start));
            ShapeNode end = getEndNode();
            Locator e = getEndLocator();
            r.add(e.getX(end), e.getY(end));
        } else {
            for (LinkNode n = bends.firstNode(); n != null; n = n.next()) {
                Bend b = (Bend) n.getValue();
                if (b.isVisible()) {
                    r.add(b.getX(), b.getY());
                }
            }
        }
    }
    /** Prüft, ob die übergebene Figur den übergebenen Rahmen schneidet.
     * PolylineConnector berücksichtigt alle Knicke. */
    @Override
    public boolean intersects(Rectangle2D r) {
        if (super.intersects(r)) {
            return true;
        }
        // Uses the same rule as extendBounds, so hits and bounds agree.
        if (isEditing()) {
            for (LinkNode n = bends.firstNode(); n != null; n = n.next()) {
                Bend b = (Bend) n.getValue();
                if (r.contains(b.getX(), b.getY())) {
                    return true;
                }
            }
            ShapeNode start = getStartNode();
            Locator s = getStartLocator();
            if (r.contains(s.getX(start), s.getY(start))) {
                return true;
            }
            ShapeNode end = getEndNode();
            Locator e = getEndLocator();
            if (r.contains(e.getX(end), e.getY(end))) {
                return true;
            }
        } else {
            for (LinkNode n = bends.firstNode(); n != null; n = n.next()) {
                Bend b = (Bend) n.getValue();
                if (b.isVisible() && r.contains(b.getX(), b.getY())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void paintHighlightedBends(Graphics2D g) {
        // Handles are painted first so the highlighted bends are drawn over them.
        super.paintHandles(g);
        super.paintHighlightedBends(g);
    }

    public void writeData(ObjectOutputStream out) throws IOException{
        // Format tag written before the superclass data; readData must read it first and in the
        // same order.
        out.writeByte(0);
        super.writeData(out);
    }
    public void readData(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Only tag 0 is understood; any other tag throws DrawingException.
        switch (in.readByte()) {
        case 0:
            super.readData(in);
            break;
        default:
            throw new DrawingException();
        }
    }
}
