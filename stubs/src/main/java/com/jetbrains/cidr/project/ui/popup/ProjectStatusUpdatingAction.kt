// Stand-in for the host IDE platform: wraps an action for the project status popup; the wrapper
// shows the given text (or the action's own) and passes update and perform on.
package com.jetbrains.cidr.project.ui.popup

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent

fun AnAction.asProjectStatusUpdatingAction(text: String? = null): AnAction {
  val delegate = this
  return object : AnAction(text ?: delegate.templateText) {
    override fun update(e: AnActionEvent) = delegate.update(e)

    override fun actionPerformed(e: AnActionEvent) = delegate.actionPerformed(e)
  }
}
