// Stand-in for the host IDE platform (lobby protocol): how a guest's connection travels.
package com.jetbrains.codeWithMe.protocol

enum class TransportType { DirectTcp, WsRelay, Peer2PeerQuic, TurnRelayQuic }
