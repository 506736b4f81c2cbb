// Stand-in for the host IDE platform (remote actions): the ids under which actions are known to the backend.
package com.jetbrains.rd.actions

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction

object ActionProvider {
  fun getId(action: AnAction): String? = ActionManager.getInstance().getId(action)
}
