package com.jetbrains.rd.platform.codeWithMe.routing

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.connection.ConnectionStatus
import com.jetbrains.rd.platform.codeWithMe.session.retry.ProtocolModel
import com.jetbrains.rd.platform.codeWithMe.transport.ConnectionChecker
import com.jetbrains.rd.platform.codeWithMe.transport.ConnectionState
import com.jetbrains.rd.util.reactive.Property
import java.util.concurrent.atomic.AtomicReference

internal object LoggerHolder {
  private val logger = Logger.getInstance("#com.jetbrains.rd.platform.codeWithMe.routing")

  fun logger(): Logger = logger
}

/** The connection loop's state: idle, or serving a model. */
internal sealed class LoopState
internal object IdleLoopState : LoopState()
internal class ActiveLoopState(val model: ProtocolModel) : LoopState()

/** The transport a connection loop talks over. */
internal interface BundleTransport {
  suspend fun serve(model: ProtocolModel)
  fun send(frame: Any)
}

internal class ConnectionStatusProperty : Property<ConnectionStatus?>(null) {
  fun update(status: ConnectionStatus) = set(status)
}

/**
 * One side of a connection that a connection loop drives: it connects, waits for the peer to accept,
 * shakes hands and then serves the protocol model over its transport.
 */
internal abstract class BundleSource(val name: String, val transport: BundleTransport) {
  val connected = ConnectionChecker()
  val connectionStatus = ConnectionStatusProperty()
  val loopState = AtomicReference<LoopState>(IdleLoopState)
  var clientInfo: String? = null

  abstract suspend fun connect(): ConnectionState
  abstract fun shouldReconnect(state: ConnectionState): Boolean
  abstract fun shouldRetry(): Boolean
  abstract suspend fun fetchClientInfo(retry: Boolean): String
  abstract suspend fun awaitAccepted(retry: Boolean, hosts: List<String>, clientInfo: String?)
  abstract suspend fun sendHandshake()
  abstract fun updateRetryState(retry: Boolean)
  abstract fun disconnect()
  abstract fun onConnectionFailed(e: Throwable)
}
