// Stand-in for the host IDE platform: a tab strip.
package com.intellij.ui.tabs.impl;

public class JBTabsImpl extends javax.swing.JPanel {
  public int getBorderThickness() {
    return 1;
  }
}
