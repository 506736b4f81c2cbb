// Stand-in for the host IDE platform: gives a project's workspace of one kind.
package com.jetbrains.cidr.project.workspace;

import com.intellij.openapi.project.Project;

public interface CidrWorkspaceProvider {
  CidrWorkspace getWorkspace(Project project);
}
