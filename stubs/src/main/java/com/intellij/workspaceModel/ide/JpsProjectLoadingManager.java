// Stand-in for the host IDE platform: the project model counts as loaded, so callbacks run at once.
package com.intellij.workspaceModel.ide;

import com.intellij.openapi.project.Project;

public class JpsProjectLoadingManager {
  private static final JpsProjectLoadingManager INSTANCE = new JpsProjectLoadingManager();

  public static JpsProjectLoadingManager getInstance(Project project) {
    return INSTANCE;
  }

  public void jpsProjectLoaded(Runnable action) {
    action.run();
  }
}
