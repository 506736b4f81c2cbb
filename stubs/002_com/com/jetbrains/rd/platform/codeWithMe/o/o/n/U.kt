// Stand-in for the host IDE platform (remote-development transport, obfuscated names): opens a TCP transport to the
// endpoint it is given; the transport closes when the lifetime it was opened in ends.
package com.jetbrains.rd.platform.codeWithMe.o.o.n

import com.jetbrains.rd.util.lifetime.Lifetime
import java.net.Socket
import java.net.URI

class U(lifetime: Lifetime) {
  private var endpoint: URI? = null

  fun o(uri: URI) {
    endpoint = uri
  }

  fun o(lifetime: Lifetime): Transport {
    val uri = endpoint!!
    val socket = Socket(uri.host, uri.port)
    lifetime.onTermination { socket.close() }
    return Transport("tcp://${uri.host}:${uri.port}", socket)
  }

  class Transport(val name: String, val socket: Socket) {
    fun o(): Transport = this

    fun d() = socket.close()
  }
}
