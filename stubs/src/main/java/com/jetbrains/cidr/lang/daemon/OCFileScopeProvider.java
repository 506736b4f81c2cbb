// Stand-in for the host IDE platform: the extension point that classifies where a C/C++ file belongs.
package com.jetbrains.cidr.lang.daemon;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface OCFileScopeProvider {
  ExtensionPointName<OCFileScopeProvider> EP_NAME = ExtensionPointName.create("com.jetbrains.cidr.lang.fileScopeProvider");

  ProjectSourceLocationKind getProjectSourceLocationKind(Project project, VirtualFile file);
}
