package com.jetbrains.thinclient.gatewayLink

import com.intellij.openapi.diagnostic.Logger
import com.intellij.remoteDev.util.LocalUserSettings
import com.jetbrains.thinclient.connection2.ConnectionFlow
import com.jetbrains.thinclient.session.ConnectionSettings
import com.jetbrains.thinclient.session.connection.ConsumerRunnable
import java.net.URI
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine

/** Follows the connection the launcher asks for, as the local user unless named; one loop runs at a time. */
class GatewayLinkHandler(val userName: String = LocalUserSettings.userName) {
  private val closed = CompletableDeferred<Unit>()

  @Volatile
  private var restartLogs: String? = null

  fun close() {
    closed.complete(Unit)
  }

  /** The launcher asks the client to restart, with its log text: the link closes, then the client restarts. */
  fun requestRestart(gatewayLogs: String) {
    restartLogs = gatewayLogs
    close()
  }

  /** Follows the launcher's connection settings until the link closes, unless a loop runs already. */
  suspend fun trackConnections(settingsFlow: MutableStateFlow<ConnectionSettings?>) =
    LaunchConnectionTrackerCoroutine(this, settingsFlow, ConnectionFlow()).run()

  suspend fun runConnectionLoop(settingsFlow: MutableStateFlow<ConnectionSettings?>, consumer: ConsumerRunnable) {
    synchronized(Companion) {
      if (running != null) return
      running = this
    }
    try {
      coroutineScope {
        val tracker = ConnectionTrackerCollector(Ref.ObjectRef(), this@GatewayLinkHandler, this)
        val loop = launch {
          var index = 0
          settingsFlow.collect { settings ->
            tracker.emit(settings?.let { NewConnection(it.uri) } ?: Disconnect)
            if (settings != null) consumer.consumeIndex(++index)
          }
        }
        closed.await()
        loop.cancel()
      }
      restartLogs?.let { text ->
        logger.info("launcher log: " + suspendCancellableCoroutine { ReceiveGatewayLogsCallback(it).invoke(text) })
        ClientRestart.askClientRestart()
      }
    }
    finally {
      synchronized(Companion) { running = null }
    }
  }

  /** A running connection: the URL it follows and its coroutine. */
  class ConnectionProcess(val urlFlow: MutableStateFlow<ConnectionSettings>, val job: Job)

  class NewConnection(val url: URI) : LinkEvent

  object Disconnect : LinkEvent

  companion object {
    val logger: Logger = Logger.getInstance(GatewayLinkHandler::class.java)

    private var running: GatewayLinkHandler? = null

    /** The handler whose loop runs now, if any. */
    fun o(): Any? = synchronized(this) { running }
  }
}
