package com.intellij.cwm.plugin.vcs

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.impl.ActiveChangeListTrackerImpl
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.getApplication

class BackendActiveChangeListTracker(project: Project) : ActiveChangeListTrackerImpl(project) {
  override fun getActiveChangeListId(): String? {
    if (UserIcon.getInstances() == null) return super.getActiveChangeListId()
    // an already active changelist is always returned as is
    super.getActiveChangeListId()?.let { return it }

    // the owner gets no guest-specific changelist
    if (ClientSessionsUtil.getCurrentSession(getApplication()).isOwner) return null

    // only create the guest-specific changelist if no other changelist was set as the active one
    return if (HostVcsAppSettings.getInstance().createChangeListsForGuestChanges) {
      BackendChangeListManager.getInstance(project).createChangeListFor(ClientId.current)?.id
    }
    else {
      null
    }
  }

  /** A guest's change also marks the file as that guest's, for the gutter; the owner's change clears the mark. */
  override fun getActiveChangeListId(file: VirtualFile): String? {
    file.vcsClientId = ClientId.current.takeUnless { ClientSessionsUtil.getCurrentSession(getApplication()).isOwner }
    return getActiveChangeListId()
  }
}
