// Stands in for the host IDE platform: a text field.
package com.intellij.ui.components;

import javax.swing.JTextField;

public class JBTextField extends JTextField {
  private final com.intellij.util.ui.StatusText emptyText = new com.intellij.util.ui.StatusText();

  public com.intellij.util.ui.StatusText getEmptyText() {
    return emptyText;
  }
}
