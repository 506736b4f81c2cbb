// Stand-in for the host IDE platform: a group of actions, shown inline or as a popup.
package com.intellij.openapi.actionSystem;

public abstract class ActionGroup extends AnAction {
  private final boolean popup;

  public ActionGroup() {
    popup = false;
  }

  public ActionGroup(String text, boolean popup) {
    super(text);
    this.popup = popup;
  }

  public boolean isPopup() {
    return popup;
  }

  public abstract AnAction[] getChildren(AnActionEvent e);

  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
