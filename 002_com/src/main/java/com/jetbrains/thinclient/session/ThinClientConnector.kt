package com.jetbrains.thinclient.session

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.thinclient.session.exceptions.ConnectionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/** Opens the transport to a host; the socket closes when [lifetime] ends, and [lifetime] ends when the host closes it. */
class ThinClientConnector(private val lifetime: LifetimeDefinition, private val settings: ClientSettings, private val config: ClientConfig) {
  suspend fun connect(client: ConnectionSettings): ClientHost = withContext(Dispatchers.IO) {
    val socket = Socket()
    try {
      socket.connect(InetSocketAddress(client.uri.host, client.uri.port), 5000)
    }
    catch (e: IOException) {
      socket.close()
      throw ConnectionException("${client.connectionTarget()}: ${e.message}")
    }
    lifetime.onTermination { socket.close() }
    thread(isDaemon = true) { runCatching { while (socket.getInputStream().read() >= 0) Unit }; lifetime.terminate() }
    ClientHost(lifetime, settings, client)
  }

  companion object {
    val logger: Logger = Logger.getInstance(ThinClientConnector::class.java)

    /** Hosts with a live session. */
    val hosts: MutableList<ClientHost> = CopyOnWriteArrayList()

    /** Connects to the host [settingsFlow] names, trying again as its options say, and runs [block] in each session; the session follows new settings. */
    suspend fun connect(lifetime: Lifetime, settingsFlow: StateFlow<ConnectionSettings>, settings: ClientSettings, config: ClientConfig,
                        block: suspend CoroutineScope.(ClientHost) -> Unit): Unit = coroutineScope {
      ReconnectLoop(settingsFlow.value, settings, config) { host -> coroutineScope { StateSyncLambda(host, block, settingsFlow)(this) } }(this, lifetime)
    }
  }
}

/** Keeps the connector's list of live hosts. */
object ConnectionSupport {
  fun attach(connector: ThinClientConnector.Companion, host: ClientHost, scope: kotlinx.coroutines.CoroutineScope) {
    connector.hosts += host
    host.lifetime.onTermination { connector.hosts -= host }
  }
}
