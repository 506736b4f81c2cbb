// Stand-in for the host IDE platform: a C/C++ project model of a project; the workspace
// manager marks it initialized and loaded.
package com.jetbrains.cidr.project.workspace;

import com.intellij.openapi.project.Project;

public abstract class CidrWorkspace {
  private final Project project;
  volatile boolean initialized;
  volatile boolean loaded;

  protected CidrWorkspace(Project project) {
    this.project = project;
  }

  public Project getProject() {
    return project;
  }

  public boolean isInitialized() {
    return initialized;
  }

  public boolean isLoaded() {
    return loaded;
  }
}
