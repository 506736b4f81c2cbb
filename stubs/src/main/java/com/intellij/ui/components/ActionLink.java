// Stands in for the host IDE platform: a button that looks like a link.
package com.intellij.ui.components;

import java.awt.event.ActionListener;

import javax.swing.JButton;

public class ActionLink extends JButton {
  public ActionLink(String text, ActionListener listener) {
    super(text);
    addActionListener(listener);
    setBorderPainted(false);
    setContentAreaFilled(false);
  }
}
