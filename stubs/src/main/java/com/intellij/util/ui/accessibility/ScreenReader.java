// Stand-in for the host IDE platform: whether a screen reader is in use (no).
package com.intellij.util.ui.accessibility;

public final class ScreenReader {
  public static boolean isActive() {
    return false;
  }
}
