/*
 * Creates a change list per guest, named after the guest's client id, when the project's
 * ChangeListManager has change lists enabled.
 */
package com.intellij.cwm.plugin.vcs

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.changes.ChangeListManager
import com.intellij.openapi.vcs.changes.LocalChangeList

/** Makes (or finds) the change list that holds one guest's changes. */
@Service(Service.Level.PROJECT)
class BackendChangeListManager(private val project: Project) {
  /**
   * Returns null when change lists are disabled; otherwise a guest whose id is guest gets a list
   * named Changes by guest.
   */
  fun createChangeListFor(clientId: ClientId): LocalChangeList? {
    val manager = ChangeListManager.getInstance(project)
    if (!manager.areChangeListsEnabled()) return null
    return manager.addChangeList("Changes by ${clientId.value}", "Changes made by guest ${clientId.value}")
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): BackendChangeListManager = project.getService(BackendChangeListManager::class.java)
  }
}
