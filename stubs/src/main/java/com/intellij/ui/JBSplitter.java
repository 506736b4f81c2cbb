// Stand-in for the host IDE platform: a split panel.
package com.intellij.ui;

import javax.swing.JPanel;

public class JBSplitter extends JPanel {
}
