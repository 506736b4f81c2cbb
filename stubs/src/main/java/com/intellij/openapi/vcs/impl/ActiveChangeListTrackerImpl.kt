// Stand-in for the host IDE platform: the change list the current client's changes go to (none set: null).
package com.intellij.openapi.vcs.impl

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap

open class ActiveChangeListTrackerImpl(val project: Project) {
  private val activeIds = ConcurrentHashMap<ClientId, String>()

  fun setActiveChangeListId(id: String?) {
    if (id == null) activeIds.remove(ClientId.current) else activeIds[ClientId.current] = id
  }

  open fun getActiveChangeListId(): String? = activeIds[ClientId.current]

  /** The list a change to [file] goes to; the host asks under the id of the client that made the change. */
  open fun getActiveChangeListId(file: com.intellij.openapi.vfs.VirtualFile): String? = getActiveChangeListId()
}
