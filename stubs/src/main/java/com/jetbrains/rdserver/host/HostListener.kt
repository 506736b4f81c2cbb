// Stand-in for the host IDE platform (backend): listens for clients on a TCP port (loopback here) while its lifetime lives.
package com.jetbrains.rdserver.host

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.connection.ClientConnectionManager
import java.net.InetAddress
import java.net.ServerSocket

data class FixedPort(val port: Int)

@Service(Service.Level.APP)
class HostListener {
  @Volatile
  var boundPort: Int? = null
    private set

  fun startListening(lifetime: Lifetime, connectionManager: ClientConnectionManager, address: InetAddress?, port: FixedPort,
                     allowUnattended: Boolean, reuseAddress: Boolean) {
    val socket = ServerSocket(port.port, 50, address ?: InetAddress.getLoopbackAddress())
    boundPort = socket.localPort
    lifetime.onTermination { socket.close(); boundPort = null }
  }

  companion object {
    @JvmStatic
    fun getInstance(): HostListener = service()
  }
}
