// Stand-in for the host IDE platform (backend port forwarding): the port numbers a port may have.
package com.jetbrains.rdserver.portForwarding

object PortForwardingConfiguration {
  fun getValidPortsRange(): IntRange = 1..65535
}
