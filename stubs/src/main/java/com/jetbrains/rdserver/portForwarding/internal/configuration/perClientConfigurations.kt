// Stand-in for the host IDE platform (backend port forwarding): a client's direct and reversed TCP forwarding configurations.
package com.jetbrains.rdserver.portForwarding.internal.configuration

import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.TcpForwardingType

class TcpForwardingAttributes(val preferredPortNumber: Int)

class PerClientTcpForwardingConfigurationImpl(val attributes: TcpForwardingAttributes) :
  PortConfiguration.TcpForwarding(TcpForwardingType.PerClient)

class PerClientTcpReversedForwardingConfigurationImpl(val attributes: TcpForwardingAttributes) :
  PortConfiguration.TcpForwarding(TcpForwardingType.PerClientReversed)
