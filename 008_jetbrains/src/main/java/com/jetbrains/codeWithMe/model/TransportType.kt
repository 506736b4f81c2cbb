package com.jetbrains.codeWithMe.model

/** The kinds of transport a session can run over. */
enum class TransportType(val displayName: String) {
  DirectTcp("direct TCP"),
  WsRelay("WebSocket relay"),
  Peer2PeerQuic("peer-to-peer QUIC"),
  TurnRelayQuic("TURN relay QUIC"),
}
