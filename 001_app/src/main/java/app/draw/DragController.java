/*
 * Tracks a drag's armed, busy and cancelled flags, and registers a cancel-key listener on a
 * component when the drag is armed.
 */
package app.draw;

import java.awt.Component;
import java.awt.event.KeyListener;

/** A drag mode that the cancel key stops while it is armed and not busy. */
public class DragController {
  final Component component;
  private final int cancelKey;
  private boolean armed;
  private boolean busy;
  private boolean cancelled;
  private KeyListener activeListener;

  public DragController(Component component, int cancelKey) {
    this.component = component;
    this.cancelKey = cancelKey;
  }

  public KeyListener arm() {
    armed = true;
    // Each call registers a new listener on the component, and only the latest one is kept in
    // activeListener.
    activeListener = new CancelKeyListener(this);
    component.addKeyListener(activeListener);
    return activeListener;
  }

  public void setArmed(boolean armed) {
    this.armed = armed;
  }

  public void setBusy(boolean busy) {
    this.busy = busy;
  }

  /** Stops the drag. */
  public void cancel() {
    // Nothing here resets the cancelled flag, and setArmed does not clear it, so once cancelled it
    // stays true.
    cancelled = true;
    armed = false;
  }

  public boolean isCancelled() {
    return cancelled;
  }

  public KeyListener getActiveListener() {
    return activeListener;
  }

  /**
   * These static accessors give package code the private state without public getters.
   */
  static boolean isBusy(DragController c) {
    return c.busy;
  }

  static boolean isArmed(DragController c) {
    return c.armed;
  }

  static int getCancelKey(DragController c) {
    return c.cancelKey;
  }

  static void setActiveListener(DragController c, KeyListener l) {
    c.activeListener = l;
  }
}
