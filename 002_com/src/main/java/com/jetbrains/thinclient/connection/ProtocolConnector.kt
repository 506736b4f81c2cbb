package com.jetbrains.thinclient.connection

import com.jetbrains.thinclient.connection2.ConnectionFailure
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import java.net.InetSocketAddress
import java.net.Socket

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

/** Connects once to the current address over TCP and returns when the host closes the connection. */
object ProtocolConnector {
  suspend fun connect(
    flow: StateFlow<ConnectionInfo>,
    isReconnect: Boolean,
    onConnected: (ProtocolConnectionData, Any?) -> Unit,
  ) {
    val uri = flow.value.uri
    val port = if (uri.port > 0) uri.port else throw ConnectionFailure("no port in $uri")
    withContext(Dispatchers.IO) {
      Socket().use { socket ->
        val started = System.nanoTime()
        try {
          socket.connect(InetSocketAddress(uri.host, port), 5000)
        }
        catch (e: java.io.IOException) {
          throw ConnectionFailure("cannot connect to $uri: ${e.message}")
        }
        val ping = (System.nanoTime() - started) / 1_000_000
        val info = ProtocolConnectionData.Info("${uri.host}:$port", "tcp", null)
        onConnected(ProtocolConnectionData(info, ProtocolConnectionData.PingTracker(ping, ping)), isReconnect)
        runInterruptible { while (socket.getInputStream().read() >= 0) Unit }
      }
    }
    throw ConnectionFailure("connection to $uri closed")
  }
}
