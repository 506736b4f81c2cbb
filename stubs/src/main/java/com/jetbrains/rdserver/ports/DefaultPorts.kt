// Stand-in for the host IDE platform: the default remote-development port.
package com.jetbrains.rdserver.ports

import com.jetbrains.rdserver.network.FixedPort

typealias Port = com.jetbrains.rdserver.network.Port

object DefaultPorts {
  @JvmField
  val DEFAULT: Port = FixedPort(5990)
}
