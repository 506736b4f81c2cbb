// Stand-in for the host IDE platform (remote toolkit): delivers focus to a lightweight component (asks it here).
package com.intellij.platform.impl.toolkit;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.FocusEvent;

public final class IdeKeyboardFocusManagerPeer {
  private IdeKeyboardFocusManagerPeer() {
  }

  public static boolean deliverFocus(Component currentOwner, Component lightweightChild, Window window, boolean temporary,
                                     boolean focusedWindowChangeAllowed, long time, FocusEvent.Cause cause) {
    return lightweightChild.requestFocusInWindow(cause);
  }
}
