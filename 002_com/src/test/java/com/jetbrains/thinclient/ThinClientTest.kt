@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jetbrains.thinclient

import com.intellij.ide.SaveAndSyncHandler
import com.intellij.ide.SaveAndSyncHandlerListener
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.RdRefreshRequest
import com.jetbrains.rd.ide.model.RdSaveSettingsRequest
import com.jetbrains.rdclient.requests.FrontendAsyncRequestExecutor
import com.jetbrains.thinclient.connection2.ConnectionFlow
import com.jetbrains.thinclient.exitmapping.ConnectionManager
import com.jetbrains.thinclient.exitmapping.ConsumerRunnable
import com.jetbrains.thinclient.exitmapping.GuestSessionController
import com.jetbrains.thinclient.exitmapping.IndexedAction
import com.jetbrains.thinclient.exitmapping.IndexedTask
import com.jetbrains.thinclient.exitmapping.reconnectRetryCoroutine
import com.jetbrains.thinclient.gatewayLink.GatewayLinkHandler
import com.jetbrains.thinclient.gatewayLink.LaunchConnectionTrackerCoroutine
import com.jetbrains.thinclient.gatewayLink.ReceiveGatewayLogsCallback
import com.jetbrains.thinclient.session.ConnectionCode
import com.jetbrains.thinclient.session.ConnectionSettings
import com.jetbrains.thinclient.session.MinutesLeftCallback
import com.jetbrains.thinclient.session.PinForwarder
import com.jetbrains.thinclient.session.PinProvider
import com.jetbrains.thinclient.session.SessionTimer
import com.jetbrains.thinclient.ui.GuestNotifications
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.net.URI
import javax.swing.SwingUtilities

class ThinClientTest {
  @Test
  fun `documents - save and refresh go to the backend through the registered listener`() {
    val session = ClientAppSession(com.intellij.codeWithMe.ClientId("guest"))
    FrontendAppSessions.current = session
    val publisher = ApplicationManager.getApplication().messageBus.syncPublisher(SaveAndSyncHandlerListener.TOPIC)
    publisher.beforeRefresh()
    publisher.beforeSave(SaveAndSyncHandler.SaveTask(forceSavingAllSettings = true), false)
    SwingUtilities.invokeAndWait {}
    val sent = FrontendAsyncRequestExecutor.getInstance(session).sent
    assertTrue(sent[0] is RdRefreshRequest)
    val save = sent[1] as RdSaveSettingsRequest
    assertTrue(save.forceSavingAllSettings)
    FrontendAppSessions.current = null
    publisher.beforeRefresh()
    assertEquals(2, sent.size)
  }

  @Test
  fun `keep the session - exit code maps to a dialog whose retry reconnects`() = runBlocking {
    val reconnects = mutableListOf<Int>()
    val manager = ConnectionManager { reconnects += it }
    manager.reconnectRetryCoroutine(ConnectionCode.HOST_NOT_RESPONDING.exitCode, "lost").invoke(this)
    val (title, retry) = GuestNotifications.exitDialogs.last()
    assertEquals("HOST_NOT_RESPONDING", title)
    retry()
    IndexedAction(manager, 0).invoke()
    IndexedAction(manager, 1).invoke()
    assertEquals(listOf(12, 0), reconnects)
    val consumed = mutableListOf<Int>()
    IndexedTask(object : ConsumerRunnable { override fun consumeIndex(index: Int) { consumed += index } }, 3).invoke()
    assertEquals(listOf(3), consumed)
    MinutesLeftCallback(SessionTimer(5)).invoke(true)
    assertEquals("minutes left: 5", GuestNotifications.shown.last())
  }

  @Test
  fun `keep the session - the guest session controller stops at its packed string table`() = runBlocking {
    // its static initializer reads an empty packed table, so the class cannot load
    val error = assertThrows(ExceptionInInitializerError::class.java) { GuestSessionController(this) }
    assertTrue(error.cause is StringIndexOutOfBoundsException)
  }

  @Test
  fun `unknown exit code maps to an error and cancel shows no dialog`() {
    val manager = ConnectionManager {}
    assertEquals(ConnectionCode.CWM_ERROR, manager.exitReason(999))
    val before = GuestNotifications.exitDialogs.size
    manager.showExitDialog(ConnectionCode.CANCELLED, "bye") {}
    assertEquals(before, GuestNotifications.exitDialogs.size)
  }

  @Test
  fun `launcher link - the tracker loop follows new connection settings until closed`() = runBlocking {
    val handler = GatewayLinkHandler("guest")
    val settings = MutableStateFlow<ConnectionSettings?>(null)
    val flow = ConnectionFlow()
    val loop = launch { LaunchConnectionTrackerCoroutine(handler, settings, flow).run() }
    settings.value = ConnectionSettings(URI("tcp://127.0.0.1:5990"))
    withTimeout(5000) { flow.connections.first { it == 1 } }
    assertSame(handler, GatewayLinkHandler.o())
    handler.close()
    loop.join()
    assertNull(GatewayLinkHandler.o())
    val logs = suspendCancellableCoroutine { ReceiveGatewayLogsCallback(it).invoke("gateway log") }
    assertEquals("gateway log", logs)
  }

  @Test
  fun `connect - a typed PIN is forwarded to the waiting connection`() = runBlocking {
    val provider = PinProvider()
    PinForwarder(provider, this).forwardPin(byteArrayOf(1, 2, 3))
    assertEquals(listOf<Byte>(1, 2, 3), withTimeout(5000) { provider.receive() }.toList())
  }
}
