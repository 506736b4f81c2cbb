/*
 * Keeps registered session strings in a concurrent set; registering the same one twice adds
 * nothing.
 */
package com.jetbrains.rdserver.net

import java.util.concurrent.ConcurrentHashMap

/** The sessions a client may connect with. */
class ConnectionRegistry {
  private val sessions = ConcurrentHashMap.newKeySet<String>()

  fun register(session: String) {
    sessions += session
  }

  /**
   * A null session is never accepted.
   */
  fun isSessionAccepted(sessionInfo: String?): Boolean = sessionInfo != null && sessionInfo in sessions
}
