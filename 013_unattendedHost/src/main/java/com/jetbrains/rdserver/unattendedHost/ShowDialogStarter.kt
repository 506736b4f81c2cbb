package com.jetbrains.rdserver.unattendedHost

import com.intellij.ide.CliResult
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationStarter

/** Opens a dialog of the host by running the action that shows it; a second command line names the dialog. */
internal class ShowDialogStarter : ApplicationStarter {
  fun invokeAction(actionId: String) {
    val action = ActionManager.getInstance().getAction(actionId) ?: error("no action $actionId")
    action.actionPerformed(AnActionEvent("ShowDialogStarter", action.templatePresentation, null))
  }

  override fun canProcessExternalCommandLine(): Boolean = true

  // The first argument is the command name of this starter; the next one names the dialog.
  override suspend fun processExternalCommandLine(args: List<String>, currentDirectory: String?): CliResult =
    ProcessExternalCommandLine2(args.getOrNull(1), this).run()
}
