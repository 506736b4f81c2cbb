// Stand-in for the host IDE platform (backend port forwarding): tells the ports the IDE forwards for itself from the user's.
package com.jetbrains.rdserver.portForwarding.utils

import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort

object ForwardedPortUtil {
  /** The IDE's own ports carry this label. */
  const val INTERNAL_LABEL = "internal"

  fun isNonUserTcpPort(port: ForwardedPort): Boolean = INTERNAL_LABEL in port.labels
}
