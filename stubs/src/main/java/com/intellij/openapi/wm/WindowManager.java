// Stand-in for the host IDE platform: one frame per project.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WindowManager {
  private static final WindowManager INSTANCE = new WindowManager();
  private final Map<Project, IdeFrame> frames = new ConcurrentHashMap<>();

  public static WindowManager getInstance() {
    return INSTANCE;
  }

  public IdeFrame getIdeFrame(Project project) {
    return project == null ? null : frames.computeIfAbsent(project, p -> new IdeFrame());
  }

  /** The focused component of the project's frame: none without a screen. */
  public java.awt.Component getFocusedComponent(Project project) {
    return null;
  }
}
