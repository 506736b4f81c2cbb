package com.jetbrains.thinclient.gatewayLink

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.thinclient.session.ConnectionSettings
import com.jetbrains.thinclient.session.connection.ConsumerRunnable
import java.net.URI
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/** Follows the connection the launcher asks for; one loop runs at a time. */
class GatewayLinkHandler(val userName: String) {
  private val closed = CompletableDeferred<Unit>()

  fun close() {
    closed.complete(Unit)
  }

  suspend fun runConnectionLoop(settingsFlow: MutableStateFlow<ConnectionSettings?>, consumer: ConsumerRunnable) {
    synchronized(Companion) {
      if (running != null) return
      running = this
    }
    try {
      coroutineScope {
        val loop = launch {
          var index = 0
          settingsFlow.filterNotNull().collect { consumer.consumeIndex(++index) }
        }
        closed.await()
        loop.cancel()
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
