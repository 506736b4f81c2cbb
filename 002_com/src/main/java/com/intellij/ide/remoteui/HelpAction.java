package com.intellij.ide.remoteui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The guest's help action: opens the help page in the browser. */
final class HelpAction extends AbstractAction {
  private final GuestActions actions;

  HelpAction(GuestActions actions, String text) {
    super(text);
    this.actions = actions;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    actions.openBrowser(0L);
  }
}
