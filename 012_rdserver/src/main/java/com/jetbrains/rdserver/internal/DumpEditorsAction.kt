/*
 * Collects diagnostic data on remote editors for the event's project and writes it to a dump file.
 */
package com.jetbrains.rdserver.internal

import com.intellij.openapi.actionSystem.AnActionEvent
import com.jetbrains.rd.platform.internal.DumpAction
import com.jetbrains.rdserver.diagnostics.RemoteEditorsTroubleInfoCollector

class DumpEditorsAction : DumpAction() {
  companion object {
    private val dumpFileName: String
      get() = ""
  }

  override fun actionPerformed(e: AnActionEvent) {
    // A guard result of zero cancels the action before the project is even read.
    if (`BackendWriteLocksMonitor$1$1`.dumpGuard() == 0) return
    // Without a project, nothing is collected.
    val project = e.project ?: return
    RemoteEditorsTroubleInfoCollector.collect(project)
      .apply { dumpToFile(project, dumpFileName) { it.write(this) } }
  }
}
