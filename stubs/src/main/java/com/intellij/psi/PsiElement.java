// Stand-in for the host IDE platform: a node of a parsed file.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;

public interface PsiElement {
  PsiElement[] getChildren();

  PsiElement getParent();

  Project getProject();

  Language getLanguage();

  String getText();
}
