package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.components.service
import com.jetbrains.rdserver.network.Port
import java.net.Inet6Address
import java.net.InetAddress

/** Application service: whether the host runs unattended, and where it listens. */
class UnattendedHostManager {
  private var unattendedMode = false
  private var bindHost: InetAddress? = null
  private var port: Port? = null

  fun isUnattendedMode(): Boolean = unattendedMode

  fun setUnattendedMode(value: Boolean) {
    unattendedMode = value
  }

  fun initUnattendedMode(bindHost: InetAddress?, port: Port) {
    this.bindHost = bindHost
    this.port = port
  }

  /** The address a client connects to directly, once the port is known. */
  fun remoteDevDirectLink(): String? {
    val port = port ?: return null
    val host = bindHost ?: InetAddress.getLoopbackAddress()
    return "tcp://" + (if (host is Inet6Address) "[" + host.hostAddress + "]" else host.hostAddress) + ":" + port.number
  }

  companion object {
    /** Whether every project opened on this host is trusted without asking. */
    @JvmStatic
    var shouldTrustAllProjects: Boolean = false

    @JvmStatic
    fun getInstance(): UnattendedHostManager = service()

    /** "true"/"false" in any case, or a number (0 is false, any other is true); null otherwise. */
    @JvmStatic
    fun toBooleanWithNumerics(value: String?): Boolean? {
      val text = value?.trim() ?: return null
      if (text.equals("true", true)) return true
      if (text.equals("false", true)) return false
      return text.toLongOrNull()?.let { it != 0L }
    }
  }
}
