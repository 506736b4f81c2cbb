package com.jetbrains.rdserver.portForwarding.remoteDev.ui

import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort

/** Which table of the port forwarding tab a port is shown in. */
sealed class ForwardedPortUiKind {
  object Reversed : ForwardedPortUiKind()
  object Direct : ForwardedPortUiKind()
  object Exposed : ForwardedPortUiKind()

  /** The kind of the table that a port with this configuration belongs to. */
  fun toForwardedPortUiKind(configuration: PortConfiguration): ForwardedPortUiKind = when {
    configuration.isPerClientReversedForwardedPort() -> Reversed
    configuration.isExposedPort() -> Exposed
    else -> Direct
  }
}
