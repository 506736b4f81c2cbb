/*
 * Mirrors a container's children in a list fed by container events, so children already present
 * before watch is called are not recorded.
 */
package app.draw;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

/** Keeps track of the children of a Swing container. */
public class ComponentContainer {
  private final List<Component> children = new ArrayList<>();

  public void watch(Container container) {
    container.addContainerListener(new ChildChangeListener(this));
  }

  void onChildAdded(Component child) {
    children.add(child);
  }

  void onChildRemoved(Component child) {
    children.remove(child);
  }

  /**
   * Returns the live list, not a copy.
   */
  public List<Component> getChildren() {
    return children;
  }
}
