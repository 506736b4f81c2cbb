// Stand-in for the host IDE platform (port forwarding tab): one row of the ports table, bound to a forwarded port.
package portForwarding.remoteDev.ui

import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.socket.ServerSocketPortState
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rdserver.portForwarding.remoteDev.ui.ForwardedPortUiKind
import javax.swing.Icon

/**
 * Every field is a Property with its own start value; updateStateDependentData stores only the
 * state and leaves the status icon null.
 */
class ForwardedPortUiData(val lifetime: Lifetime, val kind: ForwardedPortUiKind, port: ForwardedPort?) {
  class Status {
    val icon = Property<Icon?>(null)
    val state = Property<ServerSocketPortState?>(null)
  }

  val forwardedPortProperty = Property(port)
  val forwardPortProperty = Property(port?.portNumber?.toString() ?: "")
  val nameProperty = Property("")
  val descriptionProperty = Property("")
  val tooltipProperty = Property<String?>(null)
  val isReadOnlyProperty = Property(false)
  val forwardToPortProperty = Property("")
  val statusProperty = Status()

  fun updateStateDependentData(state: ServerSocketPortState) {
    statusProperty.state.set(state)
  }
}
