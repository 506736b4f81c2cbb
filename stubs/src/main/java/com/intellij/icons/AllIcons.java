// Stands in for the host IDE platform: the IDE's icon set; each icon is an empty 16x16 icon here.
package com.intellij.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public final class AllIcons {
  private AllIcons() {
  }

  static Icon icon() {
    return new Icon() {
      @Override
      public void paintIcon(Component c, Graphics g, int x, int y) {
      }

      @Override
      public int getIconWidth() {
        return 16;
      }

      @Override
      public int getIconHeight() {
        return 16;
      }
    };
  }

  public static final class Debugger {
    public static final Icon Console = icon();
  }

  public static final class General {
    public static final Icon ArrowDown = icon();
    public static final Icon NotificationWarning = icon();
    public static final Icon SuccessLogin = icon();
  }

  public static final class Plugins {
    public static final Icon Disabled = icon();
    public static final Icon PluginLogo = icon();
  }
}
