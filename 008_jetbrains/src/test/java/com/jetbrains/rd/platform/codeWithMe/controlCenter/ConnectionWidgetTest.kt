package com.jetbrains.rd.platform.codeWithMe.controlCenter

import com.intellij.ide.actions.RevealFileAction
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.jetbrains.rd.platform.codeWithMe.connection.settings.ConnectionTimeouts
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.ConnectionConfigInternalWidgetModel
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.DirectPingDelayChangeHandler
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.DirectPingPresentation
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.IdleTimeoutPropertyInitializer
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.PingIntervalPropertyInitializer
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.UiPingDelayChangeHandler
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.WireStatsUpdater
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property.ConnectionConfigDurationEntry
import com.jetbrains.rd.platform.codeWithMe.ui.RegisteredWire
import com.jetbrains.rd.platform.codeWithMe.ui.WireStatsRegistryService
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.runBlocking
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
  // Job 7: the widget's properties start from the timeouts, and entries typed into them change the timeouts.
  @Test
  fun widgetPropertiesChangeTheTimeouts() = runBlocking {
    val model = ConnectionConfigInternalWidgetModel(LifetimeDefinition())
    ConnectionTimeouts.current.idleTimeout = 60.seconds
    val idle = IdleTimeoutPropertyInitializer(model)()
    val ping = PingIntervalPropertyInitializer(model)()
    assertEquals("1m", idle.value.text)
    idle.set(ConnectionConfigDurationEntry("2m"))
    ping.set(ConnectionConfigDurationEntry("250"))
    assertEquals(2.minutes, ConnectionTimeouts.current.idleTimeout)
    assertEquals(250.milliseconds, ConnectionTimeouts.current.pingInterval)
    DirectPingDelayChangeHandler(model)(ConnectionConfigDurationEntry("15ms"))
    UiPingDelayChangeHandler(model)(ConnectionConfigDurationEntry("40ms"))
    assertEquals(15.milliseconds, model.directPingDelay.value)
    assertEquals(40.milliseconds, model.uiPingDelay.value)
    assertEquals("15 ms", DirectPingPresentation(model)(15))
    WireStatsRegistryService.getInstance().registeredWires += RegisteredWire("guest", 100, 20)
    WireStatsUpdater(model)(this)
    assertEquals("1 wires, in 100 B, out 20 B", model.transportSpeedStateProperty.value)
  }

  @Test
  fun anEntryThatIsNoDurationLeavesTheTimeoutAlone() {
    val model = ConnectionConfigInternalWidgetModel(LifetimeDefinition())
    ConnectionTimeouts.current.idleTimeout = 60.seconds
    IdleTimeoutPropertyInitializer(model)().set(ConnectionConfigDurationEntry("soon"))
    assertEquals(60.seconds, ConnectionTimeouts.current.idleTimeout)
    assertEquals("n/a", DirectPingPresentation(model)(-1))
  }
}
