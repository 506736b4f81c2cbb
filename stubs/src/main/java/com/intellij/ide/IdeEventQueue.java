// Stand-in for the host IDE platform: the IDE's event queue; events are dispatched to their component at once here.
package com.intellij.ide;

import java.awt.AWTEvent;
import java.awt.Component;

public class IdeEventQueue {
  private static final IdeEventQueue INSTANCE = new IdeEventQueue();

  public static IdeEventQueue getInstance() {
    return INSTANCE;
  }

  public void dispatchEvent(AWTEvent event) {
    if (event.getSource() instanceof Component component) component.dispatchEvent(event);
  }
}
