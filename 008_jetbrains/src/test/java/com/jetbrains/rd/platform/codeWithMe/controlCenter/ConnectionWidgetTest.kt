/*
 * Checks the connection widget model against the global ConnectionTimeouts. Its properties start
 * from the current timeouts, and a parsed entry written to them changes the timeouts. The ping
 * delay handlers update their own values, and the traffic of registered wires shows as a summary
 * text. The model reads shared globals, so when it reads them relative to when the test sets them
 * matters.
 */
package com.jetbrains.rd.platform.codeWithMe.controlCenter

import com.intellij.ide.actions.RevealFileAction
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.jetbrains.rd.platform.codeWithMe.connection.settings.ConnectionTimeouts
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.ConnectionConfigInternalWidgetModel
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property.ConnectionConfigDurationEntry
import com.jetbrains.rd.platform.codeWithMe.ui.RegisteredWire
import com.jetbrains.rd.platform.codeWithMe.ui.WireStatsRegistryService
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.threading.coroutines.nextValue
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import java.util.zip.ZipFile
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

class ConnectionWidgetTest {
  // The widget's properties start from the timeouts, entries typed into them change the timeouts,
  // ping delays go through their handlers, and the wires' traffic shows once the widget is made.
  @Test
  fun widgetPropertiesChangeTheTimeouts() = runBlocking {
    // The timeout is set before the model is built, because the property takes its first text from
    // the current value: 60 s shows as "1m".
    ConnectionTimeouts.current.idleTimeout = 60.seconds
    // One wire with 100 bytes in and 20 out gives the summary checked at the end.
    WireStatsRegistryService.getInstance().registeredWires += RegisteredWire("guest", 100, 20)
    val model = ConnectionConfigInternalWidgetModel(LifetimeDefinition())
    assertEquals("1m", model.idleTimeoutProperty.value.text)
    model.idleTimeoutProperty.set(ConnectionConfigDurationEntry("2m"))
    // An entry with no unit, "250", is read as milliseconds, as the 250 ms checked two lines down
    // shows.
    model.pingIntervalProperty.set(ConnectionConfigDurationEntry("250"))
    assertEquals(2.minutes, ConnectionTimeouts.current.idleTimeout)
    assertEquals(250.milliseconds, ConnectionTimeouts.current.pingInterval)
    model.directPingDelayEntered(ConnectionConfigDurationEntry("15ms"))
    model.uiPingDelayEntered(ConnectionConfigDurationEntry("40ms"))
    assertEquals(15.milliseconds, model.directPingDelay.value)
    assertEquals(40.milliseconds, model.uiPingDelay.value)
    // The presentation of 15 is the number followed by " ms".
    assertEquals("15 ms", model.directPingPresentation(15))
    // nextValue waits for the first non-empty text, since the summary may not be filled in yet
    // when the model is first built.
    assertEquals("1 wires, in 100 B, out 20 B", withTimeout(2000) { model.transportSpeedStateProperty.nextValue { it.isNotEmpty() } })
  }

  @Test
  fun anEntryThatIsNoDurationLeavesTheTimeoutAlone() {
    val model = ConnectionConfigInternalWidgetModel(LifetimeDefinition())
    // The timeout is set after the model is built. A text that cannot be parsed must then leave
    // the 60 s value alone.
    ConnectionTimeouts.current.idleTimeout = 60.seconds
    model.idleTimeoutProperty.set(ConnectionConfigDurationEntry("soon"))
    assertEquals(60.seconds, ConnectionTimeouts.current.idleTimeout)
    // A negative ping gives "n/a" instead of a number.
    assertEquals("n/a", model.uiPingPresentation(-1))
  }
}
