/*
 * Connects a guest once through ThinClientConnector and hands ProtocolConnectionData to a callback
 * when the host answers. connect reads the address from the flow's current value only, ties the
 * connection to a fresh lifetime, and waits in a coroutine scope until the connector returns;
 * afterwards it never returns normally.
 */
package com.jetbrains.thinclient.connection

import com.jetbrains.thinclient.connection2.ConnectionFailure
import com.intellij.remoteDev.util.LocalUserSettings
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.thinclient.session.ClientSettings
import com.jetbrains.thinclient.session.ConnectionSettings
import com.jetbrains.thinclient.session.PinProvider
import com.jetbrains.thinclient.session.ThinClientConnector
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableStateFlow

/** What a connection reports once it is up. */
class ProtocolConnectionData(private val info: Info, private val pings: PingTracker) {
  class Info(private val sessionId: String, private val protocol: String, private val sslProtocol: String?) {
    fun getSessionId(): String = sessionId
    fun getProtocol(): String = protocol
    fun getSslProtocol(): String? = sslProtocol
  }

  class PingTracker(direct: Long, uiThread: Long) {
    val pingDirect = MutableStateFlow(direct)
    val pingUiThread = MutableStateFlow(uiThread)
  }

  fun getConnectionInfo(): Info = info
  fun getPingTracker(): PingTracker = pings
}

/** Connects once to the current address through the thin client connector and returns when the host closes the connection. */
object ProtocolConnector {
  suspend fun connect(
    flow: StateFlow<ConnectionInfo>,
    isReconnect: Boolean,
    onConnected: (ProtocolConnectionData, Any?) -> Unit,
  ) {
    val uri = flow.value.uri
    if (uri.port <= 0) throw ConnectionFailure("no port in $uri")
    val started = System.nanoTime()
    val lifetime = LifetimeDefinition()
    try {
      coroutineScope {
        @Suppress("UNCHECKED_CAST") // the guest connection follows the launcher's connection settings
        ThinClientConnector.connect(lifetime, flow as StateFlow<ConnectionSettings>, ClientSettings(LocalUserSettings.userName), PinProvider().forwarder(this)) { host ->
          val ping = (System.nanoTime() - started) / 1_000_000
          val info = ProtocolConnectionData.Info(host.target.connectionTarget(), "tcp", null)
          // Both pings start as the connect-to-callback time in milliseconds: 1,500,000,000 ns
          // elapsed gives 1500.
          onConnected(ProtocolConnectionData(info, ProtocolConnectionData.PingTracker(ping, ping)), isReconnect)
        }
      }
    }
    catch (e: CancellationException) {
      // Rethrows if this coroutine was itself cancelled; a cancellation raised only inside the
      // connector is absorbed and falls through to the closing failure.
      currentCoroutineContext().ensureActive()
    }
    finally {
      // Ends the lifetime whether the connector returned, threw or was cancelled.
      lifetime.terminate()
    }
    throw ConnectionFailure("connection to $uri closed")
  }
}
