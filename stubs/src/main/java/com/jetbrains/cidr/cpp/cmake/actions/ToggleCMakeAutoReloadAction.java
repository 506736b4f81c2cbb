// Stand-in for the host IDE platform: a CMake action; performing it does nothing here.
package com.jetbrains.cidr.cpp.cmake.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

public class ToggleCMakeAutoReloadAction extends AnAction {
  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
