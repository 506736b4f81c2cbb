@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jetbrains.thinclient

import com.intellij.ide.actions.ConfigurablesPatcher
import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.thinclient.session.ClientConfig
import com.jetbrains.thinclient.session.ClientHost
import com.jetbrains.thinclient.session.ClientSettings
import com.jetbrains.thinclient.session.ConnectionSettings
import com.jetbrains.thinclient.session.ReconnectLoop
import com.jetbrains.thinclient.session.ThinClientConnector
import com.jetbrains.thinclient.session.exceptions.ConnectionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.net.ServerSocket
import java.net.URI
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@org.junit.jupiter.api.Timeout(20)
class SessionTest {
  private val config = object : ClientConfig { override fun forwardPin(pin: ByteArray) {} }

  @Test
  fun `keep the session - state sync follows new settings until the host's connection ends`() = runBlocking {
    ServerSocket(0).use { server ->
      val lifetime = LifetimeDefinition()
      val first = ConnectionSettings(URI("tcp://127.0.0.1:${server.localPort}"))
      val host = ThinClientConnector(lifetime, ClientSettings("guest"), config).connect(first)
      val settings = MutableStateFlow(first)
      val seen = mutableListOf<String>()
      val block: suspend CoroutineScope.(ClientHost) -> Unit = { seen += it.settings.endpointName }
      val cls = Class.forName("com.jetbrains.thinclient.session.StateSyncLambda")
      val ctor = cls.getDeclaredConstructor(ClientHost::class.java, Function3::class.java, StateFlow::class.java).apply { isAccessible = true }
      val invoke = cls.getDeclaredMethod("invoke", CoroutineScope::class.java, Continuation::class.java).apply { isAccessible = true }
      val sync = ctor.newInstance(host, block, settings)
      val session = runCatching {
        coroutineScope {
          suspendCoroutineUninterceptedOrReturn<Any?> { invoke.invoke(sync, this, it) }
          yield()
          assertEquals(listOf(host), ThinClientConnector.hosts)
          settings.value = first.withUri(URI("tcp://127.0.0.1:1"))
          yield()
          assertEquals(1, host.target.uri.port)
          lifetime.terminate()
        }
      }
      assertTrue(session.exceptionOrNull() is kotlinx.coroutines.CancellationException)
      assertEquals(listOf("guest"), seen)
      assertTrue(ThinClientConnector.hosts.isEmpty())
    }
  }

  @Test
  fun `a host that does not listen is a connection failure`() = runBlocking {
    val port = ServerSocket(0).use { it.localPort }
    val error = assertThrows(ConnectionException::class.java) {
      runBlocking { ThinClientConnector(LifetimeDefinition(), ClientSettings("guest"), config).connect(ConnectionSettings(URI("tcp://127.0.0.1:$port"))) }
    }
    assertTrue(error.message!!.startsWith("127.0.0.1:$port"))
  }

  @Test
  fun `keep the session - the reconnect loop stops at its packed string table`() {
    val error = assertThrows(ExceptionInInitializerError::class.java) {
      ReconnectLoop(ConnectionSettings(URI("tcp://127.0.0.1:1")), ClientSettings("guest"), config) {}
    }
    assertTrue(error.cause is StringIndexOutOfBoundsException)
  }

  @Test
  fun `actions - the registered action-update interceptor stops at its packed string table`() {
    val error = assertThrows(ExceptionInInitializerError::class.java) {
      com.intellij.openapi.application.ApplicationManager.getApplication().getService(com.intellij.openapi.actionSystem.ActionUpdaterInterceptor::class.java)
    }
    assertTrue(error.cause is StringIndexOutOfBoundsException)
  }

  @Test
  fun `options - the registered configurables patcher stops at its packed string table`() {
    val error = assertThrows(ExceptionInInitializerError::class.java) {
      ExtensionPointName<ConfigurablesPatcher>("com.intellij.configurablesPatcher").extensionList
    }
    assertTrue(error.cause is StringIndexOutOfBoundsException)
  }
}
