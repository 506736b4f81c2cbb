// Stand-in for the host IDE platform: the tool window manager that can activate a window.
package com.intellij.openapi.wm.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

public class ToolWindowManagerImpl extends ToolWindowManager {
  public ToolWindowManagerImpl(Project project) {
    super(project);
  }

  public void activateToolWindow(String id, Runnable runnable, boolean autoFocusContents) {
    ToolWindow window = getToolWindow(id);
    if (window != null) window.show();
    if (runnable != null) runnable.run();
  }
}
