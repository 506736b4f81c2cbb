// Stand-in for the host IDE platform: offers the fix actions for a project's status.
package com.jetbrains.cidr.project.ui.popup

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

interface ProjectFixesProvider {
  fun collectFixes(project: Project, file: VirtualFile?, context: DataContext): List<AnAction>
}
