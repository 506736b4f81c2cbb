package com.jetbrains.thinclient.actions

import com.intellij.openapi.actionSystem.ActionGroup
import com.jetbrains.rd.actions.ActionProvider

/** Decides which action groups the backend expands: those known to it by id; a new registration resets the answers. */
internal class ActionGroupExpansionStrategy {
  private val answers = java.util.concurrent.ConcurrentHashMap<ActionGroup, Boolean>()

  fun isDelegating(group: ActionGroup): Boolean = answers.getOrPut(group) { ActionProvider.getId(group) != null }

  fun afterActionRegistration() {
    answers.clear()
  }
}
