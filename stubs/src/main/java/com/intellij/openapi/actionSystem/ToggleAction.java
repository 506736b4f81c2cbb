// Stand-in for the host IDE platform: an action with an on/off state; performing it flips the state.
package com.intellij.openapi.actionSystem;

public abstract class ToggleAction extends AnAction {
  public abstract boolean isSelected(AnActionEvent e);

  public abstract void setSelected(AnActionEvent e, boolean state);

  @Override
  public void actionPerformed(AnActionEvent e) {
    setSelected(e, !isSelected(e));
  }
}
