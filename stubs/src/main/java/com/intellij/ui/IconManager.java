// Stand-in for the host IDE platform: the icon manager; activate only records that it was called.
package com.intellij.ui;

public class IconManager {
  private static boolean activated;

  public static void activate(IconManager impl) {
    activated = true;
  }

  public static boolean isActivated() {
    return activated;
  }
}
