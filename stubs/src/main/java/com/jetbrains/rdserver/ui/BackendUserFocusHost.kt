// Stand-in for the host IDE platform (backend UI): where a client's focus is (editor area, a tool window...).
package com.jetbrains.rdserver.ui

import com.intellij.openapi.client.ClientProjectSession

class BackendUserFocusHost {
  @Volatile
  var currentFocus: Any? = null

  /** Moves the client's focus there. */
  fun jumpTo(focus: Any) {
    currentFocus = focus
  }

  companion object {
    private val hosts = java.util.WeakHashMap<ClientProjectSession, BackendUserFocusHost>()

    fun getCurrentFocus(session: ClientProjectSession): Any? = getInstance(session).currentFocus

    fun getInstance(session: ClientProjectSession): BackendUserFocusHost =
      synchronized(hosts) { hosts.getOrPut(session) { BackendUserFocusHost() } }
  }
}
