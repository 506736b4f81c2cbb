// Stand-in for the host IDE platform: a rich tooltip; installing it sets the component's plain tooltip text.
package com.intellij.ide;

import javax.swing.JComponent;

public class HelpTooltip {
  private String description;

  public HelpTooltip setDescription(String description) {
    this.description = description;
    return this;
  }

  public void installOn(JComponent component) {
    component.setToolTipText(description);
  }

  public static void dispose(java.awt.Component component) {
    if (component instanceof JComponent c) c.setToolTipText(null);
  }

  public static void hide(java.awt.Component component) {
  }
}
