// Stand-in for the host IDE platform: a border with a name, around another border.
package com.intellij.ui.border;

import javax.swing.border.Border;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

public class NamedBorder implements Border {
  private final String name;
  private final Border border;

  public NamedBorder(String name, Border border) {
    this.name = name;
    this.border = border;
  }

  public String getName() {
    return name;
  }

  @Override
  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    border.paintBorder(c, g, x, y, width, height);
  }

  @Override
  public Insets getBorderInsets(Component c) {
    return border.getBorderInsets(c);
  }

  @Override
  public boolean isBorderOpaque() {
    return border.isBorderOpaque();
  }
}
