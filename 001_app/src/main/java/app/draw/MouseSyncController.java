/*
 * Lets a mouse mode react to modifier key changes through a key listener that listen registers on
 * the component. record keeps the latest event and, for drags, the latest drag. mouseMoved and
 * mouseDragged append to the replay list, and mouseMoved also stores the move event. finish clears
 * the active and listening flags and marks the mode finished. The package-level static accessors
 * expose the mask, cancel key and listening state to the key listener.
 */
package app.draw;

import java.awt.Component;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * A mouse mode that replays the last mouse move or drag when a modifier key changes, so that the
 * mode sees the new modifiers at once; the cancel key finishes it.
 */
public class MouseSyncController {
  final Component component;
  MouseEvent latestEvent;
  MouseEvent dragEvent;
  MouseEvent moveEvent;
  private final int modifierMask;
  private final int cancelKey;
  private boolean active = true;
  private boolean listening = true;
  private boolean finished;
  private KeyListener activeListener;
  private final List<MouseEvent> replayed = new ArrayList<>();

  public MouseSyncController(Component component, int modifierMask, int cancelKey) {
    this.component = component;
    this.modifierMask = modifierMask;
    this.cancelKey = cancelKey;
  }

  /**
   * Each call creates and registers a new listener, and only the newest one is kept in
   * activeListener.
   */
  public KeyListener listen() {
    activeListener = new MouseSyncKeyListener(this);
    component.addKeyListener(activeListener);
    return activeListener;
  }

  /** Records a mouse event the mode has seen. */
  public void record(MouseEvent e, boolean drag) {
    // Every recorded event replaces latestEvent, but dragEvent changes only when drag is true.
    latestEvent = e;
    if (drag) {
      dragEvent = e;
    }
  }

  public boolean isActive() {
    return active;
  }

  public void setListening(boolean listening) {
    this.listening = listening;
  }

  int getModifierMask() {
    return modifierMask;
  }

  public void mouseDragged(MouseEvent e) {
    replayed.add(e);
  }

  public void mouseMoved(MouseEvent e) {
    // Unlike mouseDragged, this also keeps the event as the latest move.
    moveEvent = e;
    replayed.add(e);
  }

  public void finish() {
    finished = true;
    active = false;
    listening = false;
  }

  public boolean isFinished() {
    return finished;
  }

  public List<MouseEvent> getReplayed() {
    return replayed;
  }

  public KeyListener getActiveListener() {
    return activeListener;
  }

  static boolean isInverted(MouseSyncController c) {
    // Always false for every controller.
    return false;
  }

  static boolean isSuppressed(MouseSyncController c) {
    return false;
  }

  static boolean isListening(MouseSyncController c) {
    return c.listening;
  }

  static int getCancelKey(MouseSyncController c) {
    return c.cancelKey;
  }

  static void setActiveListener(MouseSyncController c, KeyListener l) {
    c.activeListener = l;
  }
}
