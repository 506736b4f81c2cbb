// Stand-in for the host IDE platform: a file of the virtual file system.
package com.intellij.openapi.vfs;

public abstract class VirtualFile {
  public abstract String getName();

  public abstract String getPath();

  @Override
  public String toString() {
    return "VirtualFile: " + getPath();
  }
}
