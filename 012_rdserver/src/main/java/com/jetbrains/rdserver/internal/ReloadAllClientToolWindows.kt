/*
 * Tells listeners on the project's tool-window view-model topic that tool windows changed.
 */
package com.jetbrains.rdserver.internal

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.ui.viewModel.extraction.ToolWindowViewModelListener

class ReloadAllClientToolWindows : DumbAwareAction() {
  override fun actionPerformed(e: AnActionEvent) {
    // Any nonzero guard result cancels the action.
    if (`BackendWriteLocksMonitor$1$1`.reloadGuard() != 0) return
    val project = (e.project ?: return)
    // The sync publisher runs listeners on this thread before returning.
    project.messageBus.syncPublisher(ToolWindowViewModelListener.TOPIC).toolWindowsChanged()
  }
}
