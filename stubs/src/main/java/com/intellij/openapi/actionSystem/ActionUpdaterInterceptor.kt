// Stand-in for the host IDE platform: a service that may step into action updates; by default each step runs as it would.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.actionSystem.impl.PresentationFactory
import com.intellij.openapi.actionSystem.impl.SuspendingUpdateSession
import com.intellij.openapi.project.Project

interface ActionUpdaterInterceptor {
  fun allowsFastUpdate(project: Project?, group: ActionGroup, place: String): Boolean = true

  fun treatDefaultActionGroupAsDynamic(): Boolean = false

  suspend fun expandActionGroup(presentationFactory: PresentationFactory, context: DataContext, place: String, group: ActionGroup,
                                isToolbarAction: Boolean, updateSession: SuspendingUpdateSession,
                                original: suspend () -> List<AnAction>): List<AnAction> = original()

  suspend fun updateAction(action: AnAction, event: AnActionEvent, original: suspend () -> Boolean): Boolean = original()

  suspend fun getGroupChildren(group: ActionGroup, event: AnActionEvent, original: suspend () -> Array<AnAction>): Array<AnAction> = original()

  suspend fun <R : Any?> runUpdateSessionForInputEvent(actions: List<AnAction>, place: String, context: DataContext,
                                                       updateSession: SuspendingUpdateSession,
                                                       original: suspend (List<AnAction>) -> R): R = original(actions)
}
