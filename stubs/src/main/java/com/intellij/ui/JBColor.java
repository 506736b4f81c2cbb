// Stands in for the host IDE platform: a colour with a light and a dark variant (the light one is used).
package com.intellij.ui;

import java.awt.Color;

public class JBColor extends Color {
  public static final JBColor PINK = new JBColor(Color.PINK, Color.PINK);
  public static final JBColor gray = new JBColor(Color.GRAY, Color.GRAY);

  private final Color dark;

  public JBColor(Color regular, Color dark) {
    super(regular.getRGB(), true);
    this.dark = dark;
  }

  public JBColor(int regular, int dark) {
    this(new Color(regular), new Color(dark));
  }

  public static JBColor namedColor(String name, Color defaultColor) {
    return defaultColor instanceof JBColor ? (JBColor) defaultColor : new JBColor(defaultColor, defaultColor);
  }

  public static final JBColor PanelBackground = new JBColor(Color.WHITE, Color.DARK_GRAY);

  public static Color foreground() {
    return Color.BLACK;
  }

  public static Color background() {
    return Color.WHITE;
  }
}
