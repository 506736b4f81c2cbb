// Stand-in for the host IDE platform: the IDE's focus manager, over the AWT keyboard focus manager.
package com.intellij.openapi.wm;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

public class IdeFocusManager {
  private static final IdeFocusManager INSTANCE = new IdeFocusManager();

  public static IdeFocusManager getGlobalInstance() {
    return INSTANCE;
  }

  public Component getFocusOwner() {
    return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
  }

  /** Gives the focus back to the default component (none here: the focus is cleared). */
  public void requestDefaultFocus(boolean forced) {
    KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
  }
}
