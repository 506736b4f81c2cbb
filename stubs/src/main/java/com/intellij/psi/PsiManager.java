// Stand-in for the host IDE platform: gives the syntax tree of a project's file (a plain one for each file here).
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class PsiManager {
  private final Project project;

  private PsiManager(Project project) {
    this.project = project;
  }

  public static PsiManager getInstance(Project project) {
    return new PsiManager(project);
  }

  public PsiFile findFile(VirtualFile file) {
    return new PsiFile(file);
  }
}
