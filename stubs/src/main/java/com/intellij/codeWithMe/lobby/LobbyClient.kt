// Stand-in for the host IDE platform: the lobby server's client. No lobby server exists here: the stand-in
// answers on loopback only (sessions get loopback URLs; only a direct TCP connection is offered).
package com.intellij.codeWithMe.lobby

import com.jetbrains.codeWithMe.protocol.ConnectionMethod
import com.jetbrains.codeWithMe.protocol.ServerInfo
import com.jetbrains.codeWithMe.protocol.SessionResponse
import java.util.UUID

open class LobbyClient(val serverUrl: String = "http://127.0.0.1") {
  open suspend fun getServerInfo(): ServerInfo = ServerInfo(listOf(ConnectionMethod.DirectTcp))

  open suspend fun createSession(): SessionResponse {
    val id = UUID.randomUUID().toString()
    return SessionResponse("$serverUrl/session/$id", "tcp://127.0.0.1:0", id, UUID.randomUUID().toString())
  }

  open fun sessionClient(response: SessionResponse): LobbySessionClient = LobbySessionClient(response.relaySessionId)
}

/** A session's channel to the lobby: the guests that ask to join arrive on it (none here). */
open class LobbySessionClient(val sessionId: String) : com.intellij.codeWithMe.session.SessionClient() {
  open suspend fun awaitJoinRequest(): String? = null
}
