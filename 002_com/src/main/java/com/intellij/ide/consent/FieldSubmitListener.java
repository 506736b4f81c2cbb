package com.intellij.ide.consent;

import com.intellij.ui.components.JBTextField;

import javax.swing.JButton;
import javax.swing.JEditorPane;

/** Registered on the host window: updates the message, code field and button when a code was submitted. */
final class FieldSubmitListener {
  final GuestConsentPanel panel;
  final JEditorPane message;
  final JBTextField field;
  final JButton button;

  FieldSubmitListener(GuestConsentPanel panel, JEditorPane message, JBTextField field, JButton button) {
    this.panel = panel;
    this.message = message;
    this.field = field;
    this.button = button;
  }
}
