// Stand-in for the host IDE platform: the application's dock/taskbar icon.
package com.intellij.ui;

import com.intellij.openapi.project.Project;

public class AppIcon {
  private static final AppIcon INSTANCE = new AppIcon();

  public static AppIcon getInstance() {
    return INSTANCE;
  }

  public void requestAttention(Project project, boolean critical) {
  }
}
