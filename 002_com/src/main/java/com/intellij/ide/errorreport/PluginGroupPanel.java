package com.intellij.ide.errorreport;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/** The panel of a plug-in group header in the start-up list. */
class PluginGroupPanel extends JPanel {
  PluginGroupPanel(LayoutManager layout) {
    super(layout);
  }
}
