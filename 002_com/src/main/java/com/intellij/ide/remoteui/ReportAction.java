package com.intellij.ide.remoteui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The guest's report action: opens the problem report page in the browser. */
final class ReportAction extends AbstractAction {
  private final GuestActions actions;

  ReportAction(GuestActions actions, String text) {
    super(text);
    this.actions = actions;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    actions.openBrowser(0L);
  }
}
