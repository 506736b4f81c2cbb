// Stand-in for the host IDE platform: a project's tool windows, by id.
package com.intellij.openapi.wm;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ex.ToolWindowManagerListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Service(Service.Level.PROJECT)
public class ToolWindowManager {
  private final Map<String, ToolWindow> windows = new ConcurrentHashMap<>();
  private final Project project;

  /** The host makes the project's manager with its project; its listeners hear of shown and hidden windows. */
  public ToolWindowManager(Project project) {
    this.project = project;
  }

  public static ToolWindowManager getInstance(Project project) {
    return project.getService(ToolWindowManager.class);
  }

  public ToolWindow getToolWindow(String id) {
    return windows.get(id);
  }

  public ToolWindow registerToolWindow(String id) {
    return windows.computeIfAbsent(id, key -> new ToolWindow(key, this));
  }

  void stateChanged() {
    if (project != null) project.getMessageBus().syncPublisher(ToolWindowManagerListener.TOPIC).stateChanged(this);
  }
}
