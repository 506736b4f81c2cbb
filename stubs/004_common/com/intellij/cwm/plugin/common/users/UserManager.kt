// Stand-in for the host IDE platform: the users of a project's session, whom the local user follows (lead) and who follows it.
package com.intellij.cwm.plugin.common.users

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableSet

@Service(Service.Level.PROJECT)
class UserManager {
  val users = ViewableSet<RdUserModel>()
  val followers = ViewableSet<RdUserModel>()
  val lead = Property<RdUserModel?>(null)
  val fullSyncUsers = HashSet<RdUserModel>()

  fun isFullSyncWith(user: RdUserModel): Boolean = user in fullSyncUsers

  companion object {
    fun getInstance(project: Project): UserManager = project.getService(UserManager::class.java)
  }
}

/** Whether this user is the local one. */
var RdUserModel.isMe: Boolean
  get() = userId in localUserIds
  set(value) { if (value) localUserIds.add(userId) else localUserIds.remove(userId) }

private val localUserIds = java.util.concurrent.ConcurrentHashMap.newKeySet<String>()
