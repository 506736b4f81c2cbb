package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.users.BackendUserManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import java.util.concurrent.ConcurrentHashMap

/**
 * Who follows whom in a project's session: each follower follows one client; a full sync follower also
 * keeps the followed client's layout. The host's own client is ClientId.localId.
 */
@Service(Service.Level.PROJECT)
class FollowMeManager(private val project: Project) {
  private val followed = ConcurrentHashMap<ClientId, ClientId>()
  private val fullSync = ConcurrentHashMap.newKeySet<ClientId>()
  private val users = ConcurrentHashMap<ClientId, RdUserModel>()

  /** The host registers each client's user as it joins, with the client's connection state for the user's lifetime. */
  fun registerUser(clientId: ClientId, user: RdUserModel, connected: IProperty<Boolean>, lifetime: Lifetime) {
    users[clientId] = user
    BackendUserManager.getInstance(project).followUser(user, connected, lifetime)
  }

  fun getUser(clientId: ClientId): RdUserModel = users[clientId] ?: RdUserModel(clientId.value, clientId.value)

  fun registerFollower(who: ClientId, whom: ClientId, fullSync: Boolean = false) {
    followed[who] = whom
    if (fullSync) this.fullSync.add(who) else this.fullSync.remove(who)
  }

  fun unregisterFollower(who: ClientId) {
    followed.remove(who)
    fullSync.remove(who)
  }

  fun isFollowingAnyone(who: ClientId): Boolean = followed.containsKey(who)

  fun isFollowing(who: ClientId?, whom: ClientId?): Boolean = who != null && whom != null && followed[who] == whom

  fun isFullSyncBetween(who: ClientId, whom: ClientId): Boolean = isFollowing(who, whom) && who in fullSync

  fun isHostFollowingClient(clientId: ClientId?): Boolean = isFollowing(ClientId.localId, clientId)

  companion object {
    @JvmStatic
    fun getInstance(project: Project): FollowMeManager = project.getService(FollowMeManager::class.java)
  }
}
