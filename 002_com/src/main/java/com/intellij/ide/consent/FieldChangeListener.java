package com.intellij.ide.consent;

import com.intellij.ui.components.JBTextField;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Clears the code field's error mark when its text changes. */
final class FieldChangeListener implements DocumentListener {
  final GuestConsentPanel panel;
  private final JBTextField field;

  FieldChangeListener(GuestConsentPanel panel, JBTextField field) {
    this.panel = panel;
    this.field = field;
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    changed();
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    changed();
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    changed();
  }

  private void changed() {
    field.putClientProperty("JComponent.outline", null);
  }
}
