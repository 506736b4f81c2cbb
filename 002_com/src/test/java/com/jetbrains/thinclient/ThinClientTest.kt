/*
 * Checks how client sessions talk to the backend and start connections. A save-and-sync listener
 * turns refresh and save events into requests on the current session's async executor, and sends
 * nothing when no session is current. The connection manager's session exit and the launcher
 * link's connection tracking both fail as classes initialise. A PinProvider hands a typed PIN to
 * the waiting receiver.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jetbrains.thinclient

import com.intellij.ide.SaveAndSyncHandler
import com.intellij.ide.SaveAndSyncHandlerListener
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.RdRefreshRequest
import com.jetbrains.rd.ide.model.RdSaveSettingsRequest
import com.jetbrains.rdclient.requests.FrontendAsyncRequestExecutor
import com.jetbrains.thinclient.exitmapping.ConnectionManager
import com.jetbrains.thinclient.exitmapping.ConsumerRunnable
import com.jetbrains.thinclient.gatewayLink.GatewayLinkHandler
import com.jetbrains.thinclient.session.ConnectionSettings
import com.jetbrains.thinclient.session.PinProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.net.URI
import javax.swing.SwingUtilities

class ThinClientTest {
  @Test
  fun `documents - save and refresh go to the backend through the registered listener`() {
    val session = ClientAppSession(com.intellij.codeWithMe.ClientId("guest"))
    // The listener sends through whichever session is current, so one is set first and cleared
    // later.
    FrontendAppSessions.current = session
    val publisher = ApplicationManager.getApplication().messageBus.syncPublisher(SaveAndSyncHandlerListener.TOPIC)
    publisher.beforeRefresh()
    // forceSavingAllSettings set here must arrive unchanged on the request.
    publisher.beforeSave(SaveAndSyncHandler.SaveTask(forceSavingAllSettings = true), false)
    SwingUtilities.invokeAndWait {}
    // Requests are recorded in order: refresh first, then save.
    val sent = FrontendAsyncRequestExecutor.getInstance(session).sent
    assertTrue(sent[0] is RdRefreshRequest)
    val save = sent[1] as RdSaveSettingsRequest
    assertTrue(save.forceSavingAllSettings)
    FrontendAppSessions.current = null
    // With no current session the refresh is dropped, so the count stays at two.
    publisher.beforeRefresh()
    assertEquals(2, sent.size)
  }

  @Test
  fun `keep the session - a session's exit stops at the guest session controller's packed string table`() = runBlocking {
    // the connection manager shows exits through the guest session controller, whose static initializer reads an empty packed table
    val error = assertThrows(ExceptionInInitializerError::class.java) {
      ConnectionManager(this, object : ConsumerRunnable { override fun consumeIndex(index: Int) {} }).onSessionExit(12, "lost")
    }
    assertTrue(error.cause is StringIndexOutOfBoundsException)
  }

  @Test
  fun `connect - the registered launcher link stops at the connection tracker's packed string table`() = runBlocking {
    val error = assertThrows(ExceptionInInitializerError::class.java) {
      runBlocking { ApplicationManager.getApplication().getService(GatewayLinkHandler::class.java).trackConnections(MutableStateFlow(ConnectionSettings(URI("tcp://127.0.0.1:5990")))) }
    }
    assertTrue(error.cause is StringIndexOutOfBoundsException)
    // the loop is no longer marked as running, so another may start
    assertNull(GatewayLinkHandler.o())
  }

  @Test
  fun `connect - a typed PIN is forwarded to the waiting connection`() = runBlocking {
    val provider = PinProvider()
    // The forwarder is bound to this coroutine scope and receive waits for what it forwards; the
    // five-second timeout fails the test instead of hanging if nothing arrives.
    provider.forwarder(this).forwardPin(byteArrayOf(1, 2, 3))
    assertEquals(listOf<Byte>(1, 2, 3), withTimeout(5000) { provider.receive() }.toList())
  }
}
