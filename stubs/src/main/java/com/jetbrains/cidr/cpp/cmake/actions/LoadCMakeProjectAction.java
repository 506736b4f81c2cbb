// Stand-in for the host IDE platform: the action that loads a CMake project; performing it
// and selecting a project do nothing here.
package com.jetbrains.cidr.cpp.cmake.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.jetbrains.cidr.project.workspace.CidrWorkspaceManager;

public class LoadCMakeProjectAction extends AnAction {
  /** A CMake project can be loaded while no other workspace of the project is initialized. */
  public static boolean canLoadWorkspace(Project project) {
    return project.getBasePath() != null && CidrWorkspaceManager.getInstance(project).getInitializedWorkspaces().isEmpty();
  }

  public static void selectAndLoadCMakeProject(Project project) {
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
