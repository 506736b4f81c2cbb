package com.intellij.cwm.plugin.vcs

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service

/** The host's VCS settings for guests: whether each guest's changes get a change list of their own. */
@Service(Service.Level.APP)
class HostVcsAppSettings {
  @Volatile
  var createChangeListsForGuestChanges: Boolean = true

  companion object {
    @JvmStatic
    fun getInstance(): HostVcsAppSettings = ApplicationManager.getApplication().getService(HostVcsAppSettings::class.java)
  }
}
