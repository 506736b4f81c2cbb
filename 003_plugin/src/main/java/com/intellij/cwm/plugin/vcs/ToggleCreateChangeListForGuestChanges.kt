/*
 * Toggle action that shows and flips the HostVcsAppSettings flag deciding whether guest changes
 * get their own changelist. BackendActiveChangeListTracker reads the same flag when a guest has no
 * active changelist, so flipping it affects the next guest change.
 */
package com.intellij.cwm.plugin.vcs

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.ToggleAction
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.vcs.changes.ChangeListManager

internal class ToggleCreateChangeListForGuestChanges : ToggleAction() {

  override fun getActionUpdateThread() = ActionUpdateThread.EDT

  override fun update(e: AnActionEvent) {
    super.update(e)

    val project = e.project
    // Only the owner session sees the action; when UserIcon.getInstances() is non-null it also
    // needs a project with changelists enabled.
    e.presentation.isEnabledAndVisible = if (UserIcon.getInstances() == null) ClientSessionsUtil.getCurrentSession(project!!).isOwner
    else (project != null) && ClientSessionsUtil.getCurrentSession(project).isOwner && ChangeListManager.getInstance(project).areChangeListsEnabled()
  }

  /**
   * The action keeps no state of its own, so the shown state always mirrors the settings.
   */
  override fun isSelected(e: AnActionEvent): Boolean {
    return HostVcsAppSettings.getInstance().createChangeListsForGuestChanges
  }

  override fun setSelected(e: AnActionEvent, state: Boolean) {
    HostVcsAppSettings.getInstance().createChangeListsForGuestChanges = state
  }
}
