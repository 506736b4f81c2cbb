/*
 * Exposes the project's CMakeWorkspace service as a workspace provider, and loadWorkspace starts a
 * load of it marked as project opening.
 */
package com.jetbrains.cidr.cpp.cmake.workspace

import com.intellij.openapi.project.Project
import com.jetbrains.cidr.project.workspace.CidrWorkspaceProvider

class CMakeWorkspaceProvider : CidrWorkspaceProvider {
  override fun getWorkspace(project: Project): CMakeWorkspace {
    return CMakeWorkspace.getInstance(project)
  }

  fun loadWorkspace(project: Project) {
    CMakeWorkspace.getInstance(project).load(projectOpening = true)
  }
}
