package com.jetbrains.rdserver

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.TcpForwardingType
import com.jetbrains.rd.platform.codeWithMe.settings.RdSettingsStorageService
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.net.PortListener
import com.jetbrains.rdserver.portForwarding.remoteDev.ui.ForwardedPortUiKind
import com.jetbrains.rdserver.portForwarding.remoteDev.ui.PortForwardingTabState
import com.jetbrains.rdserver.settings.BackendPerClientSettingsStorageService
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.CommandEvent
import com.intellij.openapi.command.CommandListener
import com.jetbrains.rdserver.requests.BackendClientOperationListener
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import portForwarding.remoteDev.ui.ForwardedPortUiData

/** The causes of [t], outermost first. */
private fun causes(t: Throwable): List<Throwable> = generateSequence(t) { it.cause }.toList()

class BackendServicesTest {
  // Nothing in the part extends the abstract port forwarding manager or makes the tab's updater; their classes,
  // loaded by name, unpack their packed string tables in their static initializers and stop there (the tables are empty).
  @Test
  fun portForwardingManagerAndTabUpdaterStopAtTheirStringTables() {
    for (name in listOf("internal.PortForwardingManagerImpl", "remoteDev.ui.PortForwardingTabStateUpdater")) {
      val failure = assertThrows<ExceptionInInitializerError> { Class.forName("com.jetbrains.rdserver.portForwarding.$name") }
      assertInstanceOf(StringIndexOutOfBoundsException::class.java, failure.cause)
    }
  }

  @Test
  fun tabStateSortsPortsByKindAndRemovesByIndexAcrossTheTables() {
    val state = PortForwardingTabState()
    val reversed = PortConfiguration.TcpForwarding(TcpForwardingType.PerClientReversed)
    val kinds = listOf(reversed, PortConfiguration.UrlExposure("http://x"), PortConfiguration.TcpForwarding(TcpForwardingType.PerClient))
      .map { ForwardedPortUiKind.Reversed.toForwardedPortUiKind(it) }
    assertEquals(listOf(ForwardedPortUiKind.Reversed, ForwardedPortUiKind.Exposed, ForwardedPortUiKind.Direct), kinds)
    val (r, e, d) = kinds.map { ForwardedPortUiData(Lifetime.Eternal, it, null) }
    state.addForwardedPorts(listOf(e, d, r))
    assertEquals(listOf(r, d, e), state.allForwardedPorts.toList())
    assertSame(d, state.removeForwardedPortAt(1))
    assertNull(state.removeForwardedPortAt(5))
    state.removeForwardedPort(e)
    assertEquals(listOf(r), state.allForwardedPorts.toList())
  }

  // The per-client settings storage (plugin.xml, for each client session) stops in its static
  // initializer, which decodes a packed string table that is empty here.
  @Test
  fun perClientSettingsStorageStopsAtItsStringTable() {
    val session = ClientAppSession(ClientId("guest"))
    val failure = assertThrows<ExceptionInInitializerError> { session.service<RdSettingsStorageService>() }
    assertTrue(failure.cause!!.stackTrace.any { it.className.startsWith(BackendPerClientSettingsStorageService::class.java.name) })
  }

  // The port listener (a light service) stops in its static initializer at its packed string table.
  @Test
  fun portListenerStopsAtItsStringTable() {
    val failure = assertThrows<Throwable> { service<PortListener>() }
    assertTrue(causes(failure).any { it is ExceptionInInitializerError })
  }

  // The patch-engine listeners (plugin.xml application listeners) are made when their topics are
  // published to; both stop in their static initializers at their packed string tables.
  @Test
  fun patchEngineListenersStopAtTheirStringTables() {
    val bus = ApplicationManager.getApplication().messageBus
    val command = assertThrows<Throwable> { bus.syncPublisher(CommandListener.TOPIC).commandStarted(CommandEvent(null, "Typing")) }
    assertTrue(causes(command).any { it is ExceptionInInitializerError })
    val operation = assertThrows<Throwable> {
      bus.syncPublisher(BackendClientOperationListener.TOPIC).beforeClientOperation(ClientAppSession(ClientId("guest")), "Paste")
    }
    assertTrue(causes(operation).any { it is ExceptionInInitializerError })
  }

  // The default CEF resource handler stops in its static initializer at its packed string table.
  @Test
  fun cefResourceHandlerStopsAtItsStringTable() {
    val failure = assertThrows<ExceptionInInitializerError> { Class.forName("com.jetbrains.rdserver.cef.BackendDefaultCefResourceHandler") }
    assertInstanceOf(StringIndexOutOfBoundsException::class.java, failure.cause)
  }

  // The Ctrl+click host (plugin.xml, preloaded for each client's project session) stops in its static
  // initializer at its packed string table as the session opens.
  @Test
  fun ctrlClickHostStopsAtItsStringTable() {
    val project = com.intellij.ide.plugins.HostProject("p", "/tmp/p")
    val session = object : com.intellij.openapi.client.ClientProjectSession { override fun getProject() = project }
    val made = com.intellij.openapi.components.ClientServices.preload(session).getValue("com.jetbrains.rdserver.codeInsight.BackendCtrlClickHost")
    val failure = assertInstanceOf(ExceptionInInitializerError::class.java, made.exceptionOrNull())
    assertInstanceOf(StringIndexOutOfBoundsException::class.java, failure.cause)
  }

  // The distributed test bridge (plugin.xml application service) stops in its static initializer at its packed string table.
  @Test
  fun distributedTestBridgeStopsAtItsStringTable() {
    val failure = assertThrows<ExceptionInInitializerError> { service<com.intellij.remoteDev.tests.DistributedTestBridge>() }
    assertInstanceOf(StringIndexOutOfBoundsException::class.java, failure.cause)
  }

  // A window that a client draws (lux adapter), the binder of its client controls and its flush-aware
  // alarm stop in their static initializers at their packed string tables.
  @Test
  fun luxClassesStopAtTheirStringTables() {
    // initialised the way their first use would, without needing a screen
    for (name in listOf("adapter.LuxComponentAdapter", "local.LuxBackendLocalBeControlBinder", "util.LuxFlushAwareAlarm")) {
      val failure = assertThrows<ExceptionInInitializerError> { Class.forName("com.jetbrains.rdserver.lux.$name") }
      assertInstanceOf(StringIndexOutOfBoundsException::class.java, failure.cause)
    }
  }
}
