package app.draw;

import java.awt.Component;
import java.awt.event.KeyListener;

/** A mode that runs an action when its key is released while the mode is active. */
public class ActionController {
  final Component component;
  private final int actionKey;
  private final Runnable action;
  private boolean active;
  private KeyListener activeListener;

  public ActionController(Component component, int actionKey, Runnable action) {
    this.component = component;
    this.actionKey = actionKey;
    this.action = action;
  }

  /** Activates the mode and listens to the component's keys. */
  public KeyListener activate() {
    active = true;
    activeListener = new ActionKeyListener(this);
    component.addKeyListener(activeListener);
    return activeListener;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public boolean isActive() {
    return active;
  }

  void trigger() {
    action.run();
  }

  public KeyListener getActiveListener() {
    return activeListener;
  }

  static int getActionKey(ActionController c) {
    return c.actionKey;
  }

  static void setActiveListener(ActionController c, KeyListener l) {
    c.activeListener = l;
  }
}
