// Stand-in for the host IDE platform: UI scaling (scale 1).
package com.intellij.util.ui;

public final class JBUI {
  public static int scale(int i) {
    return i;
  }

  public static final class Borders {
    public static javax.swing.border.Border empty() {
      return javax.swing.BorderFactory.createEmptyBorder();
    }
  }
}
