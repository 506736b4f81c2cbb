// Stand-in for the host IDE platform (backend permissions): which files a client may see; hidden paths are refused.
package com.jetbrains.rdserver.permissions

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.vfs.VirtualFile

class ClientPermissionManager {
  /** Path prefixes this client may not see. */
  val hiddenPaths = java.util.concurrent.CopyOnWriteArrayList<String>()

  fun isVisible(file: VirtualFile): Boolean = hiddenPaths.none { file.path.startsWith(it) }

  companion object {
    private val managers = java.util.WeakHashMap<ClientProjectSession, ClientPermissionManager>()

    fun getInstance(session: ClientProjectSession): ClientPermissionManager =
      synchronized(managers) { managers.getOrPut(session) { ClientPermissionManager() } }
  }
}
