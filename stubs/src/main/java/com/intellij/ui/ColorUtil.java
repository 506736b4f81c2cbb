// Stand-in for the host IDE platform: colour helpers.
package com.intellij.ui;

import java.awt.Color;

public final class ColorUtil {
  public static String toHex(Color c) {
    return String.format("%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
  }
}
