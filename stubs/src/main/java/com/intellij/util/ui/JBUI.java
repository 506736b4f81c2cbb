// Stand-in for the host IDE platform: UI scaling (scale 1).
package com.intellij.util.ui;

public final class JBUI {
  public static int scale(int i) {
    return i;
  }
}
