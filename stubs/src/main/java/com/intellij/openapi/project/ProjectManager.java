// Stand-in for the host IDE platform: the project manager with its default project.
package com.intellij.openapi.project;

import com.intellij.ide.plugins.HostProject;

public class ProjectManager {
  private final Project defaultProject = new HostProject("Default", null);

  public Project getDefaultProject() {
    return defaultProject;
  }
}
