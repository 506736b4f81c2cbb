// Stand-in for the host IDE platform (lobby protocol): what the lobby server tells a host, and how guests may connect.
package com.jetbrains.codeWithMe.protocol

enum class ConnectionMethod { WsRelay, Peer2PeerQuic, JitsiTelephony, DirectTcp, TurnRelayQuic }

/** A place a guest can connect to, as text (host:port). */
data class ConnectionEndpoint(val address: String)

data class TurnServer(val url: String, val username: String, val password: String)

/** The lobby server's facts: the connection methods it supports and its STUN/TURN servers. */
data class ServerInfo(
  val supportedConnectionMethods: List<ConnectionMethod>,
  val stunServers: List<String> = emptyList(),
  val turnServers: List<TurnServer> = emptyList(),
)

/** The lobby's answer to a new session. */
data class SessionResponse(val sessionUrl: String, val relayUri: String, val relaySessionId: String, val sharedSecret: String)
