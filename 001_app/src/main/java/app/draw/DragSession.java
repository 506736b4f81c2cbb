package app.draw;

import java.awt.dnd.DragSourceListener;

/** A drag and drop of a node item; the dragged item is cleared when the drop ends. */
public class DragSession {
  private GraphItem dragged;

  public DragSourceListener start(GraphItem item) {
    dragged = item;
    return new DragDropCleanupListener(this, item);
  }

  public GraphItem getDraggedItem() {
    return dragged;
  }

  static GraphItem getDragged(DragSession s) {
    return s.dragged;
  }

  static void setDragged(DragSession s, GraphItem item) {
    s.dragged = item;
  }
}
