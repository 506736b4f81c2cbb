// Stand-in for the host IDE platform: how action buttons paint their background (plain fill here).
package com.intellij.openapi.actionSystem.ex;

import javax.swing.JComponent;
import java.awt.Graphics;

public class ActionButtonLook {
  public static final ActionButtonLook SYSTEM_LOOK = new ActionButtonLook();

  public void paintBackground(Graphics g, JComponent component) {
    if (component.getBackground() == null) return;
    g.setColor(component.getBackground());
    g.fillRect(0, 0, component.getWidth(), component.getHeight());
  }

  public void updateUI() {
  }
}
