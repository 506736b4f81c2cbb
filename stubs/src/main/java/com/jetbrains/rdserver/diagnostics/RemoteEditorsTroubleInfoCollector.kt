// Stand-in for the host IDE platform (backend diagnostics): collects the editors a project's clients have open.
package com.jetbrains.rdserver.diagnostics

import com.intellij.openapi.project.Project

class RemoteEditorsTroubleInfo(val lines: List<String>) {
  override fun toString(): String = lines.joinToString("\n", postfix = "\n")
}

object RemoteEditorsTroubleInfoCollector {
  /** What the host shows for a project; a test or example puts lines here. */
  val editorsByProject = HashMap<Project, List<String>>()

  fun collect(project: Project): RemoteEditorsTroubleInfo =
    RemoteEditorsTroubleInfo(listOf("project ${project.name}") + editorsByProject[project].orEmpty())
}
