@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jetbrains.thinclient

import com.jetbrains.thinclient.connection.ConnectionInfo
import com.jetbrains.thinclient.connection.ProtocolConnectionData
import com.jetbrains.thinclient.connection.ProtocolConnector
import com.jetbrains.thinclient.connection.enabledFeatures
import com.jetbrains.thinclient.connection2.ConnectRequest
import com.jetbrains.thinclient.connection2.ConnectionError
import com.jetbrains.thinclient.connection2.ConnectionFailure
import com.jetbrains.thinclient.connection2.GuestConnection
import com.jetbrains.thinclient.session.ConnectionManager
import com.jetbrains.thinclient.session.ConnectionSettings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.net.ServerSocket
import java.net.URI
import kotlin.concurrent.thread

class ConnectTest {
  @Test
  fun `connect - the protocol connector reaches a host on loopback and fails when it closes`() = runBlocking {
    ServerSocket(0).use { server ->
      thread { server.accept().close() }
      val target = URI("tcp://127.0.0.1:${server.localPort}")
      val flow = MutableStateFlow<ConnectionInfo>(object : ConnectionInfo { override val uri = target })
      var connected: ProtocolConnectionData? = null
      val failure = assertThrows(ConnectionFailure::class.java) {
        runBlocking { ProtocolConnector.connect(flow, false) { data, _ -> connected = data } }
      }
      assertEquals("127.0.0.1:${server.localPort}", connected!!.getConnectionInfo().getSessionId())
      assertTrue(failure.message!!.contains("closed"))
    }
  }

  @Test
  fun `connect - a bad link is an error, a good one stops at the guest connection's packed string table`() = runBlocking {
    assertTrue(ConnectionManager.connect(ConnectRequest("guest", URI("http://example.invalid/x"))) is ConnectionError)
    val error = assertThrows(ExceptionInInitializerError::class.java) {
      runBlocking { ConnectionManager.connect(ConnectRequest("guest", URI("tcp://127.0.0.1:5990"))) }
    }
    assertTrue(error.cause is StringIndexOutOfBoundsException)
    assertThrows(NoClassDefFoundError::class.java) { GuestConnection("h", URI("tcp://127.0.0.1:1")) }
    Unit
  }

  @Test
  fun `connect - the guest connector of a join link stops at its packed string table`() {
    val error = assertThrows(ExceptionInInitializerError::class.java) {
      com.jetbrains.thinclient.connection.CodeWithMeGuestConnector(URI("tcp://127.0.0.1:5990/s1"))
    }
    assertTrue(error.cause is StringIndexOutOfBoundsException)
  }

  @Test
  fun `connect - the client connector stops at its packed string table`() {
    val error = assertThrows(ExceptionInInitializerError::class.java) {
      Class.forName("com.jetbrains.thinclient.session.ClientConnector", true, javaClass.classLoader)
    }
    assertTrue(error.cause is StringIndexOutOfBoundsException)
  }

  @Test
  fun `session network features come from the lobby's session info, direct TCP when it names none`() {
    fun info(properties: Map<String, String>?) = com.jetbrains.codeWithMe.model.SessionInfo("c", "n", com.jetbrains.codeWithMe.model.SessionKind.Direct,
      host = com.jetbrains.codeWithMe.model.ArtifactPath("h"), target = com.jetbrains.codeWithMe.model.ArtifactPath("t"), properties = properties)
    assertEquals(setOf(com.jetbrains.codeWithMe.model.NetworkFeature.DirectTcp), info(null).enabledFeatures)
    assertEquals(setOf(com.jetbrains.codeWithMe.model.NetworkFeature.WsRelay, com.jetbrains.codeWithMe.model.NetworkFeature.UserNames),
                 info(mapOf("networkFeatures" to "WsRelay, UserNames, Unknown")).enabledFeatures)
  }
}
