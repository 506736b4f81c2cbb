/*
 * Defines an action that zips logs and then reveals the resulting file, while subclasses decide
 * how logs are collected and whether remote logs may be included. The action launches a coroutine
 * on the EDT, asks canCollectRemoteLogs there, runs collectLogs on the IO dispatcher and then
 * returns to the EDT to open the file.
 */
package com.jetbrains.rd.platform.codeWithMe.diagnostics

import com.intellij.ide.actions.RevealFileAction
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehaviorSpecification
import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.util.lifetime
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.threading.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.Nls
import java.io.File

abstract class CollectZippedLogsWithRemoteActionBase : AnAction(), DumbAware, ActionRemoteBehaviorSpecification.Frontend {
  companion object {
    internal const val NOTIFICATION_GROUP_ID = ""
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project
    // Fall back to the eternal lifetime when there is no project
    val lifetime = project?.lifetime ?: Lifetime.Eternal
    // The coroutine is bound to the chosen lifetime, so closing the project cancels any collection
    // still in progress.
    lifetime.launch(Dispatchers.EDT) {
      val allowCollectingRemoteLogs = allowCollectingRemoteLogs(project)
      val zippedLogsFile = withContext(Dispatchers.IO) {
        collectLogs(e.project, allowCollectingRemoteLogs)
      }
      // A null result means no archive was produced, and nothing is revealed.
      zippedLogsFile?.let {
        // Switching back is required because the preceding block ran on IO, and the file reveal
        // happens on the UI thread.
        withContext(Dispatchers.EDT) {
          RevealFileAction.openFile(it)
        }
      }
    }
  }

  @Nls
  abstract fun getProductName(project: Project?): String
  /**
   * collectClientLogs receives the answer from canCollectRemoteLogs.
   */
  abstract suspend fun collectLogs(project: Project?, collectClientLogs: Boolean): File?

  private fun allowCollectingRemoteLogs(project: Project?): Boolean = canCollectRemoteLogs(project)

  abstract fun canCollectRemoteLogs(project: Project?): Boolean
}
