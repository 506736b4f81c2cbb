// Stand-in for the host IDE platform: a group holding a list of actions.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DefaultActionGroup extends ActionGroup {
  private final List<AnAction> actions = new ArrayList<>();

  public void removeAll() {
    actions.clear();
  }

  public void addAll(AnAction... actions) {
    this.actions.addAll(Arrays.asList(actions));
  }

  @Override
  public AnAction[] getChildren(AnActionEvent e) {
    return actions.toArray(new AnAction[0]);
  }
}
