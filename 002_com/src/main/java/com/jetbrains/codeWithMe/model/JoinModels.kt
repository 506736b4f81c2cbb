package com.jetbrains.codeWithMe.model

/** A value kept out of logs: it prints masked. */
data class MaskedString(val value: String) {
  override fun toString(): String = "***"
}

/** Ways a guest may reach a host. */
enum class NetworkFeature { UserNames, DirectTcp, Peer2PeerQuic, TurnRelayQuic, WsRelay }

/** A STUN/TURN relay the lobby offers. */
data class RelayServer(val url: String, val userName: String?, val credential: String?)

/** A token of the session; the guest keeps it to reconnect. */
data class SessionToken(val value: String)

/** The guest asks the lobby about a session. */
data class SessionInfoRequest(val buildNumber: String, val productCode: String)

/** The guest asks to join a session. */
data class JoinRequest(
  val buildNumber: String,
  val productCode: String,
  val clientId: MaskedString?,
  val quicEndpoint: MaskedString?,
  val capabilities: List<String>,
  val userMoniker: MaskedString?,
)

/** The host's answer to a join request: the session and where to reach it. */
data class JoinLinkResponse(
  val sessionId: String,
  val hostId: String,
  val sessionToken: SessionToken,
  val refreshToken: SessionToken,
  val directTcpEndpoints: List<MaskedString> = emptyList(),
  val quicEndpoint: String? = null,
  val turnRelay: RelayServer? = null,
  val wsRelay: String? = null,
  val userMonikerAtHost: MaskedString? = null,
  val clientIdAtHost: MaskedString? = null,
)
