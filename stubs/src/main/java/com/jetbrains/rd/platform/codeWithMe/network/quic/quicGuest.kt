// Stand-in for the host IDE platform (remote-development network layer): the guest's QUIC and STUN pieces. The native QUIC library is not present.
package com.jetbrains.rd.platform.codeWithMe.network.quic

import com.jetbrains.rd.platform.codeWithMe.network.DatagramSocketWrapper
import com.jetbrains.rd.util.lifetime.Lifetime
import java.net.InetSocketAddress

object Quiche {
  val isAvailable: Boolean = false
}

class QuicConnectionInfo(val lifetime: Lifetime, val localEndpoint: InetSocketAddress, val quicEndpoint: String, val socket: DatagramSocketWrapper)

object StunConnector {
  /** The address STUN servers see this socket at; none is learnt here. */
  suspend fun getStunnedAddress(lifetime: Lifetime, servers: List<StunTurnUrl>, socket: DatagramSocketWrapper): InetSocketAddress? = null
}
