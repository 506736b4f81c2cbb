package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent

/** Opens a dialog of the host by running the action that shows it. */
internal class ShowDialogStarter {
  fun invokeAction(actionId: String) {
    val action = ActionManager.getInstance().getAction(actionId) ?: error("no action $actionId")
    action.actionPerformed(AnActionEvent("ShowDialogStarter", action.templatePresentation, null))
  }
}
