// Stand-in for the host IDE platform (remote-development port forwarding API): ports, their
// configurations and the listeners of a client's ports.
package com.jetbrains.rd.platform.codeWithMe.portForwarding

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.platform.codeWithMe.portForwarding.socket.ServerSocketPortState
import javax.swing.Icon

interface PortForwardingManager

interface PerClientPortForwardingManager : PortForwardingManager

interface ForwardedPort {
  val portNumber: Int
  val labels: Set<String>
  val configuration: PortConfiguration
}

class PortPresentation(val name: String? = null, val description: String? = null)

class PortAlreadyForwardedException(message: String, val port: ForwardedPort) : IllegalStateException(message)

enum class TcpForwardingType { Global, PerClient, PerClientReversed }

sealed class PortConfiguration {
  class UrlExposure(val exposedUrl: String) : PortConfiguration()
  open class TcpForwarding(val type: TcpForwardingType) : PortConfiguration()
}

fun PortConfiguration.isExposedPort(): Boolean = this is PortConfiguration.UrlExposure

fun PortConfiguration.isGlobalForwardedPort(): Boolean = (this as? PortConfiguration.TcpForwarding)?.type == TcpForwardingType.Global

fun PortConfiguration.isPerClientReversedForwardedPort(): Boolean =
  (this as? PortConfiguration.TcpForwarding)?.type == TcpForwardingType.PerClientReversed

/** Hears about the ports of a client session. */
interface PerClientPortListener {
  fun portAdded(session: ClientAppSession, port: ForwardedPort) {}
  fun portRemoved(session: ClientAppSession, port: ForwardedPort) {}
  fun nameChanged(session: ClientAppSession, port: ForwardedPort, oldName: String?, newName: String?) {}
  fun descriptionChanged(session: ClientAppSession, port: ForwardedPort, oldDescription: String?, newDescription: String?) {}
  fun iconChanged(session: ClientAppSession, port: ForwardedPort, oldIcon: Icon?, newIcon: Icon?) {}
  fun tooltipChanged(session: ClientAppSession, port: ForwardedPort, oldTooltip: String?, newTooltip: String?) {}
  fun becameReadOnly(session: ClientAppSession, port: ForwardedPort, reason: String?) {}
  fun exposedUrlChanged(session: ClientAppSession, port: ForwardedPort, newUrl: String) {}
  fun stateChanged(session: ClientAppSession, port: ForwardedPort, newState: ServerSocketPortState) {}
}
