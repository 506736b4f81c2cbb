/*
 * A Swing action whose click passes its source component, with key 0, to
 * GuestActions.editHttpSettings.
 */
package com.intellij.ide.remoteui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

/** The guest's settings action: opens the HTTP proxy settings. */
final class SettingsAction extends AbstractAction {
  private final GuestActions actions;

  SettingsAction(GuestActions actions, String text) {
    super(text);
    this.actions = actions;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // A source that is not a JComponent throws ClassCastException here.
    actions.editHttpSettings((JComponent) e.getSource(), 0L);
  }
}
