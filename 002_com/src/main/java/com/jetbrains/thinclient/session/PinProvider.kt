package com.jetbrains.thinclient.session

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/** Hands PINs to the connection that waits for one. */
class PinProvider {
  private val pins = Channel<ByteArray>(Channel.UNLIMITED)

  suspend fun send(pin: ByteArray) = pins.send(pin)

  suspend fun receive(): ByteArray = pins.receive()

  /** The client config a connection takes: a PIN typed by the user is forwarded here, in [scope]. */
  fun forwarder(scope: kotlinx.coroutines.CoroutineScope): ClientConfig = PinForwarder(this, scope)
}

/** Coroutine body that passes one PIN on. */
class PinSendTask(private val pinProvider: PinProvider, private val pin: ByteArray) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
  override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = pinProvider.send(pin)
}

object CoroutineLauncher {
  fun launch(scope: kotlinx.coroutines.CoroutineScope, task: PinSendTask) = scope.launch { task(this) }
}
