package app.draw;

import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.List;

/** Path helpers of connectors. Routing codes: 1 leaves horizontally, 2 vertically, +4 curved. */
public final class PathUtils {
  private PathUtils() {
  }

  /** The path with its curves flattened into lines. */
  public static GeneralPath simplify(GeneralPath path) {
    GeneralPath flat = new GeneralPath(path.getWindingRule());
    flat.append(path.getPathIterator(null, 1.0), false);
    return flat;
  }

  /** Routes straight from anchor to lead; fills {@code points} with both. */
  public static byte straightRoutingCode(Connector c, List<Point2D> points, Point2D anchor, Point2D lead) {
    points.clear();
    points.add(anchor);
    points.add(lead);
    return direction(anchor, lead);
  }

  /** Routes with one control point at {@code factor} of the way; fills {@code points}. */
  public static byte curvedRoutingCode(Connector c, List<Point2D> points, Point2D anchor, Point2D lead, double factor) {
    points.clear();
    points.add(anchor);
    points.add(new Point2D.Double(anchor.getX() + (lead.getX() - anchor.getX()) * factor, anchor.getY()));
    points.add(lead);
    return (byte) (direction(anchor, lead) | 4);
  }

  private static byte direction(Point2D a, Point2D b) {
    return (byte) (Math.abs(b.getX() - a.getX()) >= Math.abs(b.getY() - a.getY()) ? 1 : 2);
  }

  static int segmentCount(GeneralPath path) {
    int n = 0;
    for (PathIterator it = path.getPathIterator(null); !it.isDone(); it.next()) {
      n++;
    }
    return n - 1;
  }
}
