package com.intellij.cwm.plugin.following

import com.intellij.openapi.client.ClientProjectSession
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/** One client's side of following: the clients that asked to follow it, and the project's follow-me state. */
class ClientFollowMeManager(private val session: ClientProjectSession) {
  /** Registers who as a follower of this session's client (force: even when who follows someone else). */
  fun requestFollowing(who: ClientProjectSession, force: Boolean) {
    val manager = FollowMeManager.getInstance(session.project)
    if (!force && manager.isFollowingAnyone(who.clientId)) return
    manager.registerFollower(who.clientId, session.clientId)
  }

  /** This session's client stops following. */
  fun requestStopFollowing() {
    FollowMeManager.getInstance(session.project).unregisterFollower(session.clientId)
  }

  companion object {
    private val managers = WeakHashMap<ClientProjectSession, WeakReference<ClientFollowMeManager>>()

    @JvmStatic
    fun getInstance(session: ClientProjectSession): ClientFollowMeManager =
      synchronized(managers) {
        managers[session]?.get() ?: ClientFollowMeManager(session).also { managers[session] = WeakReference(it) }
      }
  }
}
