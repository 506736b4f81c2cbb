// Stands in for the host IDE platform: icons painted over each other at offsets.
package com.intellij.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class LayeredIcon implements Icon {
  private final Icon[] icons;
  private final int[] xs;
  private final int[] ys;

  public LayeredIcon(int layerCount) {
    icons = new Icon[layerCount];
    xs = new int[layerCount];
    ys = new int[layerCount];
  }

  public void setIcon(Icon icon, int layer, int shift) {
    icons[layer] = icon;
    xs[layer] = shift;
    ys[layer] = shift;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    for (int i = 0; i < icons.length; i++) {
      if (icons[i] != null) icons[i].paintIcon(c, g, x + xs[i], y + ys[i]);
    }
  }

  @Override
  public int getIconWidth() {
    int w = 0;
    for (int i = 0; i < icons.length; i++) if (icons[i] != null) w = Math.max(w, xs[i] + icons[i].getIconWidth());
    return w;
  }

  @Override
  public int getIconHeight() {
    int h = 0;
    for (int i = 0; i < icons.length; i++) if (icons[i] != null) h = Math.max(h, ys[i] + icons[i].getIconHeight());
    return h;
  }
}
