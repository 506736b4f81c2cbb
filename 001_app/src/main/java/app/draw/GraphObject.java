package app.draw;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.awt.geom.Rectangle2D;

/** A drawn object with a text and a rectangular shape. */
public class GraphObject {
  private String text = "";
  final Rectangle2D.Double bounds = new Rectangle2D.Double();
  private final PropertyChangeListenerList editListeners = new PropertyChangeListenerList();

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
    PropertyChangeListener listener = new WeakPropertyListener(manager, view, this);
    editListeners.add(listener);
    return listener;
  }

  /** A text edit (from a cell editor): every text edit listener of this object hears of it. */
  public void editText(String value) {
    editListeners.propertyChange(new PropertyChangeEvent(this, "text", text, value));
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
