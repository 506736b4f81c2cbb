// Stand-in for the host IDE platform: tells how a file belongs to the project; a file outside
// the project's folder is out of the project.
package com.jetbrains.cidr.lang.daemon;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.cidr.project.ui.ProjectStatusFilesKt;

public class OCFileWideHighlighter {
  public enum SourceFileKind {
    IN_PROJECT, OUT_PROJECT;

    public boolean isOutProject() {
      return this == OUT_PROJECT;
    }
  }

  public static SourceFileKind getSourceFileKind(Project project, VirtualFile file) {
    return ProjectStatusFilesKt.isUnderProject(project, file) ? SourceFileKind.IN_PROJECT : SourceFileKind.OUT_PROJECT;
  }
}
