// Stand-in for the host IDE platform: Swing tree helpers.
package com.intellij.ui;

import java.awt.Component;

public final class ComponentUtil {
  public static <T> T getParentOfType(Class<? extends T> cls, Component c) {
    for (Component p = c; p != null; p = p.getParent()) {
      if (cls.isInstance(p)) return cls.cast(p);
    }
    return null;
  }

  public static java.awt.Window getWindow(Component component) {
    return component == null ? null : component instanceof java.awt.Window w ? w : javax.swing.SwingUtilities.getWindowAncestor(component);
  }
}
