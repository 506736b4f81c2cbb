// Stand-in for the host IDE platform (thin client): collects the transports a session may use; only direct TCP is offered here.
package com.jetbrains.thinclient.impl.transport

import com.jetbrains.rd.platform.codeWithMe.network.quic.QuicConnectionInfo
import com.jetbrains.rd.platform.codeWithMe.o.o.B.o
import com.jetbrains.rd.platform.codeWithMe.o.o.n.B
import com.jetbrains.rd.util.lifetime.Lifetime
import java.net.URI

class TransportConnector {
  private val transports = mutableListOf<B>()

  fun connectPeerToPeerQuic(lifetime: Lifetime, info: QuicConnectionInfo?, hostQuicEndpoint: String?, sessionUrl: o) {}

  fun connectTurnRelayQuic(lifetime: Lifetime, turnUrl: String?, clientQuicEndpoint: String?, sessionUrl: o) {}

  fun connectWsRelay(lifetime: Lifetime, wsRelay: String?, sessionUrl: o) {}

  fun connectDirectTcp(lifetime: Lifetime, endpoints: List<URI>, sessionUrl: o) {
    endpoints.forEach { transports += B("tcp", it) }
  }

  fun transports(): List<B> = transports.toList()
}
