package com.intellij.ide.consent;

import com.intellij.ui.components.JBTextField;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Enter in the code field submits the code. */
final class KeyHandler extends KeyAdapter {
  final GuestConsentPanel panel;
  private final JBTextField field;

  KeyHandler(GuestConsentPanel panel, JBTextField field) {
    this.panel = panel;
    this.field = field;
  }

  @Override
  public void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      field.postActionEvent();
    }
  }
}
