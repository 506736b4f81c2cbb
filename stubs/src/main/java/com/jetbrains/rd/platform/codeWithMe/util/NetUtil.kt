// Stand-in for the host IDE platform: finds a free port to listen on.
package com.jetbrains.rd.platform.codeWithMe.util

import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket

object NetUtil {
  /** The first port from [startPort] up that can be bound on [address] (0 stays 0: any free port). */
  fun findFirstAvailablePort(address: InetAddress, startPort: Int): Int {
    if (startPort == 0) return 0
    for (port in startPort..65535) {
      try {
        ServerSocket().use { it.bind(InetSocketAddress(address, port)) }
        return port
      }
      catch (_: java.io.IOException) {
      }
    }
    error("no free port from $startPort")
  }
}
