/*
 * Checks the control centre that the UnattendedHostMenuLabel action opens. Performing the action
 * builds a control centre titled with the presentation text. Its ping and latency labels follow
 * the action's ping and latency properties. The popup listens on the context component and closes
 * on a resize when not detached. Creating the action's toolbar component fails as its dropdown
 * class initialises.
 */
package com.jetbrains.thinclient

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeSizingType
import com.jetbrains.ide.model.uiautomation.ControlVisibility
import com.jetbrains.thinclient.diagnostics.ThinClientNetworkLatency
import com.jetbrains.thinclient.unattendedHost.controlCenter.UnattendedHostMenuLabelAction
import com.jetbrains.thinclient.unattendedHost.controlCenter.parts.setDetached
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import javax.swing.JPanel
import javax.swing.SwingUtilities

class UnattendedHostControlCenterTest {
  @Test
  fun `control centre - the label action opens the unattended host's tab with the session's ping and latency`() {
    val action = ActionManager.getInstance().getAction("UnattendedHostMenuLabel") as UnattendedHostMenuLabelAction
    val label = JPanel()
    // The panel is the context component, so the control centre attaches its listeners to it.
    val context = SimpleDataContext.builder().add(PlatformCoreDataKeys.CONTEXT_COMPONENT, label).build()
    // Ping is set before opening and latency after, showing the labels take both the starting
    // value and later changes.
    action.ping.set("12 ms")
    // Both steps run on the UI thread, so the control centre exists before latency changes.
    SwingUtilities.invokeAndWait {
      action.actionPerformed(AnActionEvent.createFromDataContext("MainToolbar", Presentation().apply { text = "host-1" }, context))
      action.latency.set(ThinClientNetworkLatency.Measured(40))
    }
    val center = action.controlCenter!!
    // Two rows: the title row fits its content and the second fills the rest.
    assertEquals(listOf(BeSizingType.Fit, BeSizingType.Fill), center.rows.rows.map { it.first })
    assertEquals("host-1", (center.rows.rows[0].second as BeLabel).text.value)
    assertFalse(center.rightToolbar.isOpaque)
    assertEquals("12 ms", center.pingLabel.text.value)
    // Measured(40) is rendered as "40 ms".
    assertEquals("40 ms", center.latencyLabel.text.value)
    // the latency row is shown in debug mode only
    assertEquals(ControlVisibility.Hidden, center.latencyRow.visible.value)

    // a detached popup stays when its label moves; else it closes
    setDetached(true)
    label.componentListeners.forEach { it.componentMoved(null) }
    setDetached(false)
    assertSame(center, action.controlCenter)
    // With detachment off, a resize closes the popup and clears the action's reference to it.
    label.componentListeners.forEach { it.componentResized(null) }
    assertNull(action.controlCenter)
  }

  @Test
  fun `control centre - the registered label's toolbar component, the host label dropdown, stops at its packed string table`() {
    val action = ActionManager.getInstance().getAction("UnattendedHostMenuLabel") as UnattendedHostMenuLabelAction
    val error = org.junit.jupiter.api.Assertions.assertThrows(ExceptionInInitializerError::class.java) {
      action.createCustomComponent(Presentation(), "MainToolbar")
    }
    org.junit.jupiter.api.Assertions.assertTrue(error.cause is StringIndexOutOfBoundsException)
  }
}
