package com.intellij.ide.consent;

import com.intellij.ui.components.JBTextField;

/** Registered on the host window: enables the code field as the host says. */
final class ButtonHandler {
  final GuestConsentPanel panel;
  private final JBTextField field;

  ButtonHandler(GuestConsentPanel panel, JBTextField field) {
    this.panel = panel;
    this.field = field;
  }

  void setEnabled(boolean enabled) {
    field.setEnabled(enabled);
  }
}
