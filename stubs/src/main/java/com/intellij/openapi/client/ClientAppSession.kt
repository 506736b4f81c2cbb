// Stand-in for the host IDE platform: an application-level client session.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId

open class ClientAppSession(override val clientId: ClientId = ClientId("frontend")) : ClientSession {
  /** The project sessions of this client. */
  val projectSessions: MutableList<ClientProjectSession> = java.util.concurrent.CopyOnWriteArrayList()

  val isLocal: Boolean get() = isOwner
  val isRemote: Boolean get() = !isLocal

  /** Whether this client controls the IDE (a remote-development client) rather than being a guest. */
  open val isController: Boolean get() = false
}
