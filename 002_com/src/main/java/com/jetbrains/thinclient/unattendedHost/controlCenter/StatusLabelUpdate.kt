package com.jetbrains.thinclient.unattendedHost.controlCenter

import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ex.CustomComponentAction
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.util.Key
import com.jetbrains.codeWithMe.model.RemoteControlSession
import com.jetbrains.codeWithMe.model.RemoteGraphicsDeviceModel
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeTabbedControl
import com.jetbrains.rd.ui.bedsl.dsl.TabBuilder
import com.jetbrains.rd.ui.bedsl.dsl.VerticalGridBuilder
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.thinclient.diagnostics.ThinClientNetworkLatency
import com.jetbrains.thinclient.unattendedHost.fireGraphicsDevices
import com.jetbrains.thinclient.unattendedHost.controlCenter.parts.LatencyLabelBinder
import com.jetbrains.thinclient.unattendedHost.controlCenter.parts.PingLabelBinder
import com.jetbrains.thinclient.unattendedHost.controlCenter.ui.HostLabelDropdown
import javax.swing.JComponent
import javax.swing.JPanel

/** What the status part of the host label shows: the connection state and, when it is lost, why. */
data class StatusLabelUpdate(val kind: Kind, val cause: String?) {
  enum class Kind { CONNECTED, RECONNECTING, DISCONNECTED }
}

/** The unattended host's menu label in the main toolbar; its presentation carries the status under [STATUS_KEY]. Performing it opens the control centre. */
class UnattendedHostMenuLabelAction : AnAction(), CustomComponentAction {
  /** The session's ping text and network latency, as its connection measures them. */
  val ping: Property<String> = Property("-")
  val latency: Property<ThinClientNetworkLatency> = Property(ThinClientNetworkLatency.NotInitialized)

  /** The remote-control session of the unattended host: the host's graphics devices go to the peer through it. */
  val remoteControl = RemoteControlSession()

  /** The host's graphics devices changed: the peer gets the new list. */
  fun graphicsDevicesChanged(devices: List<RemoteGraphicsDeviceModel>) = fireGraphicsDevices(remoteControl, devices)

  /** The open control centre, until its popup is cancelled. */
  @Volatile
  var controlCenter: ControlCenter? = null
    private set

  /** The control centre's popup: the host's name above the unattended host's tab, whose ping and latency labels follow the session. */
  inner class ControlCenter(hostName: String) : JBPopup {
    private val lifetime = LifetimeDefinition()
    val pingLabel = BeLabel().also(PingLabelBinder(ping, lifetime))
    val latencyRow = BeGrid()
    val latencyLabel = BeLabel().also(LatencyLabelBinder(latency, lifetime, latencyRow))
    val tabs = BeTabbedControl().also { UnattendedHostMenuLabelTabsBuilder(TabBuilder()) }
    val rows = VerticalGridBuilder().also(UnattendedHostMenuLabelPanelControl(BeLabel().apply { text.set(hostName) }, tabs))
    val rightToolbar: JComponent = UnattendedHostMenuLabelRightToolbarComponent(object : ActionToolbar {
      override val component: JComponent = JPanel()
    }).getComponent()

    override fun cancel() {
      lifetime.terminate()
      controlCenter = null
    }
  }

  override fun actionPerformed(e: AnActionEvent) {
    controlCenter?.cancel()
    val center = ControlCenter(e.presentation.text.orEmpty())
    controlCenter = center
    // the popup closes when the label it hangs from moves or is resized
    e.getData(PlatformCoreDataKeys.CONTEXT_COMPONENT)?.addComponentListener(UnattendedHostMenuLabelResizeListener(center))
  }

  /** The toolbar shows the label as the host label dropdown. */
  override fun createCustomComponent(presentation: Presentation, place: String): JComponent = HostLabelDropdown(this, place, presentation)

  companion object {
    val STATUS_KEY: Key<StatusLabelUpdate> = Key.create("unattendedHost.status")
  }
}
