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
}
