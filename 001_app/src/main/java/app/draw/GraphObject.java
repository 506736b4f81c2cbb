package app.draw;

import java.beans.PropertyChangeListener;
import java.awt.geom.Rectangle2D;

/** A drawn object with a text and a rectangular shape. */
public class GraphObject {
  private String text = "";
  final Rectangle2D.Double bounds = new Rectangle2D.Double();

  public String getText() {
    return text;
  }

  public void applyProperty(String value) {
    this.text = value;
  }

  public Shape getShape() {
    return new Shape();
  }

  /** Listens to text edits of this object in a view; each edit is applied inside a batch. */
  public PropertyChangeListener textEditListener(ChangeManager manager, GraphView view) {
    return new WeakPropertyListener(manager, view, this);
  }

  /** The outline of an object. */
  public class Shape {
    public boolean contains(double x, double y, boolean inclusive) {
      Rectangle2D r = bounds;
      return inclusive
          ? x >= r.getMinX() && x <= r.getMaxX() && y >= r.getMinY() && y <= r.getMaxY()
          : r.contains(x, y);
    }
  }
}
