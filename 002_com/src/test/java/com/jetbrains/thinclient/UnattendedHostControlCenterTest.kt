@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jetbrains.thinclient

import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.ui.popup.JBPopup
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeSizingType
import com.jetbrains.ide.model.uiautomation.BeTabbedControl
import com.jetbrains.ide.model.uiautomation.ControlVisibility
import com.jetbrains.rd.ui.bedsl.dsl.VerticalGridBuilder
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.thinclient.diagnostics.ThinClientNetworkLatency
import com.jetbrains.thinclient.unattendedHost.controlCenter.UnattendedHostMenuLabelPanelControl
import com.jetbrains.thinclient.unattendedHost.controlCenter.UnattendedHostMenuLabelResizeListener
import com.jetbrains.thinclient.unattendedHost.controlCenter.UnattendedHostMenuLabelRightToolbarComponent
import com.jetbrains.thinclient.unattendedHost.controlCenter.parts.LatencyLabelBinder
import com.jetbrains.thinclient.unattendedHost.controlCenter.parts.PingLabelBinder
import com.jetbrains.thinclient.unattendedHost.controlCenter.parts.setDetached
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test
import javax.swing.JPanel
import javax.swing.SwingUtilities

class UnattendedHostControlCenterTest {
  @Test
  fun `control centre - layout, toolbar, resize and label binders`() {
    val header = BeControl()
    val tabs = BeTabbedControl()
    val grid = VerticalGridBuilder()
    UnattendedHostMenuLabelPanelControl(header, tabs).invoke(grid)
    assertEquals(listOf(BeSizingType.Fit to header, BeSizingType.Fill to tabs), grid.rows)

    val toolbarPanel = JPanel()
    val component = UnattendedHostMenuLabelRightToolbarComponent(object : ActionToolbar { override val component = toolbarPanel }).getComponent()
    assertFalse(component.isOpaque)

    var cancelled = 0
    val listener = UnattendedHostMenuLabelResizeListener(object : JBPopup { override fun cancel() { cancelled++ } })
    listener.componentResized(null)
    setDetached(true)
    listener.componentMoved(null)
    setDetached(false)
    assertEquals(1, cancelled)

    val lifetime = LifetimeDefinition()
    val ping = Property("12 ms")
    val latency = Property<ThinClientNetworkLatency>(ThinClientNetworkLatency.NotInitialized)
    val pingLabel = BeLabel()
    val latencyLabel = BeLabel()
    val container = BeGrid()
    SwingUtilities.invokeAndWait {
      PingLabelBinder(ping, lifetime).invoke(pingLabel)
      LatencyLabelBinder(latency, lifetime, container).invoke(latencyLabel)
      ping.set("15 ms")
      latency.set(ThinClientNetworkLatency.Measured(40))
    }
    assertEquals("15 ms", pingLabel.text.value)
    assertEquals("40 ms", latencyLabel.text.value)
    // the latency row is shown in debug mode only
    assertEquals(ControlVisibility.Hidden, container.visible.value)
    lifetime.terminate()
  }

  @Test
  fun `control centre - the host label dropdown stops at its packed string table`() {
    val error = org.junit.jupiter.api.Assertions.assertThrows(ExceptionInInitializerError::class.java) {
      com.jetbrains.thinclient.unattendedHost.controlCenter.ui.HostLabelDropdown(
        com.jetbrains.thinclient.unattendedHost.controlCenter.UnattendedHostMenuLabelAction(), "MainToolbar", com.intellij.openapi.actionSystem.Presentation())
    }
    org.junit.jupiter.api.Assertions.assertTrue(error.cause is StringIndexOutOfBoundsException)
  }
}
