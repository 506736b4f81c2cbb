package app.draw;

import java.awt.event.ActionListener;

/** An editor of a view; it scrolls the view while a drag leaves its edge. */
public class DrawingEditor {
  private static boolean legacyJava;

  final GraphView canvas;
  private final RepeatingClickListener autoscroll;

  public DrawingEditor(GraphView canvas) {
    this.canvas = canvas;
    this.autoscroll = new RepeatingClickListener(this);
  }

  /** Sets the scroll step and the mouse event to re-send as a drag. */
  public ActionListener autoscroll(int dx, int dy, java.awt.event.MouseEvent pending) {
    autoscroll.deltaX = dx;
    autoscroll.deltaY = dy;
    autoscroll.pendingEvent = pending;
    return autoscroll;
  }

  static boolean isLegacyJava() {
    return legacyJava;
  }

  static void setLegacyJava(boolean legacy) {
    legacyJava = legacy;
  }
}
