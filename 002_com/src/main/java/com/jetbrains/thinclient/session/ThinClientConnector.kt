package com.jetbrains.thinclient.session

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.thinclient.session.exceptions.ConnectionException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList

/** Opens the transport to a host; the socket closes when [lifetime] ends. */
class ThinClientConnector(private val lifetime: Lifetime, private val settings: ClientSettings, private val config: ClientConfig) {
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
    ClientHost(lifetime, settings, client)
  }

  companion object {
    val logger: Logger = Logger.getInstance(ThinClientConnector::class.java)

    /** Hosts with a live session. */
    val hosts: MutableList<ClientHost> = CopyOnWriteArrayList()
  }
}

/** Keeps the connector's list of live hosts. */
object ConnectionSupport {
  fun attach(connector: ThinClientConnector.Companion, host: ClientHost, scope: kotlinx.coroutines.CoroutineScope) {
    connector.hosts += host
    host.lifetime.onTermination { connector.hosts -= host }
  }
}
