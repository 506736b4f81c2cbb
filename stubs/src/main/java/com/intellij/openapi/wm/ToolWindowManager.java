// Stand-in for the host IDE platform: a project's tool windows, by id.
package com.intellij.openapi.wm;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Service(Service.Level.PROJECT)
public class ToolWindowManager {
  private final Map<String, ToolWindow> windows = new ConcurrentHashMap<>();

  public static ToolWindowManager getInstance(Project project) {
    return project.getService(ToolWindowManager.class);
  }

  public ToolWindow getToolWindow(String id) {
    return windows.get(id);
  }

  public ToolWindow registerToolWindow(String id) {
    return windows.computeIfAbsent(id, ToolWindow::new);
  }
}
