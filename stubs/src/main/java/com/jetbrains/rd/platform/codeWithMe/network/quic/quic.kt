// Stand-in for the host IDE platform: STUN/TURN URLs and a QUIC server (no QUIC here: it accepts no connection).
package com.jetbrains.rd.platform.codeWithMe.network.quic

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Signal
import java.net.InetSocketAddress

data class StunTurnUrl(val scheme: String, val host: String, val port: Int?) {
  val portNotNull: Int get() = port ?: 3478

  companion object {
    /** Parses scheme:host[:port]; null when the text is not such a URL. */
    fun tryParse(url: String): StunTurnUrl? {
      val match = Regex("^(stuns?|turns?):([^:?]+)(?::(\\d+))?").find(url) ?: return null
      return StunTurnUrl(match.groupValues[1], match.groupValues[2], match.groupValues[3].toIntOrNull())
    }
  }
}

/** A connection the QUIC server accepted. */
class QuicConnection(val remoteAddress: InetSocketAddress)

class QuicServer(val lifetime: Lifetime, val socket: Any, val idleTimeout: java.time.Duration) {
  val acceptSignal = Signal<QuicConnection>()
}
