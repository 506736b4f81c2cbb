// Stand-in for the host IDE platform: UDP sockets for QUIC (any socket object a QUIC server can use), and STUN helpers.
package com.jetbrains.rd.platform.codeWithMe.network

import com.jetbrains.rd.platform.codeWithMe.network.quic.StunTurnUrl
import com.jetbrains.rd.util.lifetime.Lifetime
import java.net.DatagramSocket
import java.net.InetAddress

/** Whatever carries a QUIC server's datagrams: a plain UDP socket or a TURN relay's socket. */
typealias IDatagramSocketWrapper = Any

/** A UDP socket on loopback, closed with its lifetime. */
class DatagramSocketWrapper(lifetime: Lifetime) {
  val socket = DatagramSocket(0, InetAddress.getLoopbackAddress())

  init {
    lifetime.onTermination { socket.close() }
  }
}

object CwmStunUtil {
  /** The STUN servers among the URLs (the stun: ones). */
  fun filterSimpleStunServers(urls: List<String>): List<StunTurnUrl> =
    urls.mapNotNull { StunTurnUrl.tryParse(it) }.filter { it.scheme == "stun" }
}
