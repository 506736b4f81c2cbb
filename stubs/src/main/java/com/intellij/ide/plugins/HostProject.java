// Stand-in for the host IDE platform: a project opened on a folder.
package com.intellij.ide.plugins;

import com.intellij.openapi.project.Project;

public class HostProject extends HostComponentManager implements Project {
  private final String name;
  private final String basePath;

  public HostProject(String name, String basePath) {
    super("project");
    this.name = name;
    this.basePath = basePath;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getBasePath() {
    return basePath;
  }

  @Override
  public String getLocationHash() {
    return name + Integer.toHexString(String.valueOf(basePath).hashCode());
  }

  @Override
  public boolean isOpen() {
    return !isDisposed();
  }

  @Override
  public boolean isDefault() {
    return basePath == null;
  }
}
