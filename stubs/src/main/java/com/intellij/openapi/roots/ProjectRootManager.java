// Stand-in for the host IDE platform: a project's roots; its file index answers whether a file is in content or a library.
package com.intellij.openapi.roots;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

@Service(Service.Level.PROJECT)
public class ProjectRootManager {
  private final ProjectFileIndex fileIndex = new ProjectFileIndex();

  public static ProjectRootManager getInstance(Project project) {
    return project.getService(ProjectRootManager.class);
  }

  public ProjectFileIndex getFileIndex() {
    return fileIndex;
  }
}
